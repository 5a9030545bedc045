/*
 * Holds one banner's text, size, colors, placement and display mode, and @Keep exempts it from
 * shrinking.
 */
package com.evrebex.scorpion.teams.module.banner.model

import androidx.annotation.Keep

@Keep
data class BannerInfo(
    val text: String,
    val textSize: Int,
    val textColor: Color,
    val backgroundColor: Color,
    val textLocation: Int,
    val displayModel: Int
)
