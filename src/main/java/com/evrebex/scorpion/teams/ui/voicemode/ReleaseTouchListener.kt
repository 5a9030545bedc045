/*
 * Flips toolbar visibility through the presenter when the finger lifts, and returns true for every
 * touch event, so each event counts as consumed.
 */
package com.evrebex.scorpion.teams.ui.voicemode

import android.view.MotionEvent
import android.view.View

internal class ReleaseTouchListener(private val outer: VoiceModeFragment) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            outer.presenter?.toggleToolbar()
        }
        return true
    }
}
