/*
 * Keeps a process-wide scale factor that updateScale recomputes from display metrics and dpToPx
 * applies; until updateScale runs, the factor is 1.
 */
@file:JvmName("DisplayScale")

package com.evrebex.scorpion.teams.util

import android.content.res.Resources
import kotlin.math.roundToInt

private var scale = 1f

fun updateScale(resources: Resources) {
    val displayMetrics = resources.displayMetrics

    val scaleWidth = displayMetrics.widthPixels.coerceAtLeast(displayMetrics.heightPixels) / 1333f
    val scaleHeight = displayMetrics.widthPixels.coerceAtMost(displayMetrics.heightPixels) / 750f
    // For example, 1920x1080 at density 3 gives min(1.44, 1.44) × 1.5 / 3 = 0.72, so dpToPx(10)
    // returns 7.
    scale = 1.5f * minOf(scaleWidth, scaleHeight) / displayMetrics.density
}

fun dpToPx(dp: Float) : Int {
    return (dp * scale).roundToInt()
}
