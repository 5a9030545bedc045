/*
 * Drags the floating button's overlay window with the finger and snaps it to a side on release.
 * Down records the raw pointer. Move shifts the window by the delta and saves the position to
 * MeetingGraph. Up snaps the button and saves the position again.
 */
package com.evrebex.scorpion.teams.ui.widget

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.base.MeetingGraph

class FloatShareTouchListener(private val floatButton: FloatShareButtonView): View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        val detector = floatButton.gestureDetector
        // Drag handling only runs when the gesture detector did not consume the event
        if (detector != null && !detector.onTouchEvent(event)) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    floatButton.touchX = event.rawX
                    floatButton.touchY = event.rawY
                }
                MotionEvent.ACTION_UP -> {
                    floatButton.layoutParams?.run {
                        floatButton.snapToEdge(this)
                        // Saved after snapping, so showButton restores the snapped edge position.
                        MeetingGraph.viewIndex = x
                        MeetingGraph.panelIndex = y
                    }
                    (floatButton.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).updateViewLayout(
                        floatButton.buttonView,
                        floatButton.layoutParams
                    )
                }
                MotionEvent.ACTION_MOVE -> {
                    floatButton.layoutParams?.run {
                        x += (event.rawX - floatButton.touchX).toInt()
                        // Raw y grows downward but the window's y counts up from the bottom edge,
                        // so the sign is flipped; dragging up by 50 pixels adds 50 to y.
                        y += (floatButton.touchY - event.rawY).toInt()
                        MeetingGraph.viewIndex = x
                        MeetingGraph.panelIndex = y
                    }
                    floatButton.touchX = event.rawX
                    floatButton.touchY = event.rawY
                    // A neutral background while dragging; snapToEdge puts back the left or right
                    // one on release.
                    floatButton.buttonView?.background =
                        floatButton.resources.getDrawable(R.drawable.shape_bg_sharing_button, null)

                    (floatButton.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).updateViewLayout(
                        floatButton.buttonView,
                        floatButton.layoutParams
                    )
                }
            }
        }
        // Always reports the event as handled, even when the detector is null.
        return true
    }

}
