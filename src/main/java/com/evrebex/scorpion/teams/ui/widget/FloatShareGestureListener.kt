/*
 * Forwards a single tap on the floating button to backToApp and reports the tap as consumed.
 */
package com.evrebex.scorpion.teams.ui.widget

import android.view.GestureDetector
import android.view.MotionEvent

class FloatShareGestureListener(private val floatButton: FloatShareButtonView) : GestureDetector.SimpleOnGestureListener() {
    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        floatButton.backToApp()
        return true
    }
}
