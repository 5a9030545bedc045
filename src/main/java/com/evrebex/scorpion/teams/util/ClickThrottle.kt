/*
 * Rate-limits repeated actions with one shared timestamp: each allow method returns true and
 * records the current time only when enough time has passed since the last accepted call from any
 * of the three, so a call to one restarts the window for all.
 */
package com.evrebex.scorpion.teams.util

import android.os.SystemClock

/**
 * 点击间隔限制
 */
object ClickThrottle {
    private const val minClickDelayTime = 1 * 1000
    private var lastCallTime: Long = 0

    fun allowOneSecond(): Boolean {
        val currentTime = SystemClock.elapsedRealtime()
        if (currentTime - lastCallTime < minClickDelayTime) {
            return false
        }
        lastCallTime = currentTime
        return true
    }

    fun allowEvery300ms(): Boolean {
        val currentTime = SystemClock.elapsedRealtime()
        if (currentTime - lastCallTime < 300) {
            return false
        }
        lastCallTime = currentTime
        return true
    }

    fun allowEvery500ms(): Boolean {
        val currentTime = SystemClock.elapsedRealtime()
        if (currentTime - lastCallTime < 500) {
            return false
        }
        lastCallTime = currentTime
        return true
    }
}
