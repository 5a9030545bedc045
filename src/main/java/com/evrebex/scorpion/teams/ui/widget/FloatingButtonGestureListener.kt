/*
 * Turns a single tap on the floating meeting button into opening the meeting screen, unless
 * DialogStore reports a dialog showing; the tap is consumed either way.
 */
package com.evrebex.scorpion.teams.ui.widget

import android.view.GestureDetector
import android.view.MotionEvent
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore

class FloatingButtonGestureListener internal constructor(
    private val floatButton: FloatingButtonView
) : GestureDetector.SimpleOnGestureListener() {
    override fun onSingleTapUp(e: MotionEvent): Boolean {
        if (DialogStore.isDialogShowing()) {
            return true
        }
        floatButton.openMeetingOf()
        return true
    }
}
