/*
 * Drags the floating meeting button's overlay window around the screen and snaps it to the left or
 * right edge on release. Each event goes to the view's gesture detector first, and only events it
 * does not consume move the window. Each move adds the finger's travel since the previous event to
 * the window params. It also stores the new position in MeetingGraph so a later showButton
 * restores it, then pushes the params to the WindowManager.
 */
package com.evrebex.scorpion.teams.ui.widget

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.ui.MeetingActivity

internal class FloatingButtonTouchListener(
    private val floatButton: FloatingButtonView
) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        val detector = floatButton.gestureDetectorOf()
        // A null detector, as after clean, swallows every event, so no drag can happen.
        if (detector == null || detector.onTouchEvent(event)) {
            return true
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                floatButton.setTouchDownX(event.rawX)
                floatButton.setTouchDownY(event.rawY)
            }
            MotionEvent.ACTION_MOVE -> {
                floatButton.paramsOf()?.let {
                    it.x += (event.rawX - floatButton.touchDownXOf()).toInt()
                    // The window uses BOTTOM gravity, so y grows upward: when the finger rises
                    // 10px, rawY drops by 10 and y increases by 10.
                    it.y += (floatButton.touchDownYOf() - event.rawY).toInt()
                    MeetingGraph.activityId = it.x
                    MeetingGraph.sessionId = it.y
                }
                // Resetting the anchor makes each move apply only its own increment, not the total
                // since ACTION_DOWN.
                floatButton.setTouchDownX(event.rawX)
                floatButton.setTouchDownY(event.rawY)
                val wm = floatButton.contextOf().getSystemService(Context.WINDOW_SERVICE)
                    as WindowManager
                wm.updateViewLayout(floatButton.floatViewOf(), floatButton.paramsOf())
            }
            MotionEvent.ACTION_UP -> {
                floatButton.paramsOf()?.let {
                    // Snaps to whichever edge is nearer the midpoint of the usable width; with
                    // width 1080 and gap 120 the threshold is 480, so x 500 becomes 960 and x 400
                    // becomes 0.
                    if (it.x > (floatButton.screenWidthOf() - MeetingActivity.getBottomMenuGap()) / 2) {
                        it.x = (floatButton.screenWidthOf() - MeetingActivity.getBottomMenuGap()).toInt()
                    } else {
                        it.x = 0
                    }
                    MeetingGraph.activityId = it.x
                    MeetingGraph.sessionId = it.y
                }

                val wm = floatButton.contextOf().getSystemService(Context.WINDOW_SERVICE)
                    as WindowManager
                wm.updateViewLayout(floatButton.floatViewOf(), floatButton.paramsOf())
            }
        }
        return true
    }
}
