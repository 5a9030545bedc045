/*
 * Holds one menu entry's id, label, resource id, text color and selection flag.
 */
package com.evrebex.scorpion.teams.module.menu

import android.graphics.Color
import androidx.annotation.Keep

@Keep
data class MenuItem(var id: Int, var name: String, var resourceId: Int, var textColor: Int = Color.WHITE, var isSelect: Boolean = false)
