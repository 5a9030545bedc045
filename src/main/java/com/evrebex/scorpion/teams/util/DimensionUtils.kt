package com.evrebex.scorpion.teams.util

import android.content.Context
import android.util.TypedValue

/**
 * Screen size and unit conversions, read from the context's display metrics.
 */
object DimensionUtils {

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    fun sp2px(context: Context, sp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics).toInt()

    /** dp to pixels. */
    fun toPx(context: Context, dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()

    /** x offset from the screen centre for the float window: its right edge. */
    fun getWindowOffsetX(context: Context): Int = getScreenWidth(context) / 2

    /** y offset from the screen centre for the float window: a quarter of the screen up. */
    fun getWindowOffsetY(context: Context): Int = -getScreenHeight(context) / 4
}
