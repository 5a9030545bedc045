/*
 * Holds a banner color as a float a and integers b, g and r, and @Keep preserves it.
 */
package com.evrebex.scorpion.teams.module.banner.model

import androidx.annotation.Keep

@Keep
data class Color(val a: Float, val b: Int, val g: Int, val r: Int)
