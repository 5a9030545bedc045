package com.evrebex.scorpion.teams.ui.widget

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.base.MeetingGraph
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The floating meeting button over other apps: dragged, it snaps to the nearer edge. */
@RunWith(RobolectricTestRunner::class)
class FloatingButtonViewTest {
    private val button = FloatingButtonView(RuntimeEnvironment.getApplication())

    @After fun tearDown() {
        button.clean()
        MeetingGraph.activityId = -1
        MeetingGraph.sessionId = -1
    }

    /** Drags the button by [dx] px and lets go; returns where it rests. */
    private fun drag(target: View, dx: Float): Int {
        val t = SystemClock.uptimeMillis()
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400f, 100f, 0))
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 400f + dx, 100f, 0))
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 400f + dx, 100f, 0))
        return MeetingGraph.activityId
    }

    @Test fun aDraggedButtonSnapsToTheNearerEdge() {
        MeetingGraph.activityId = -1
        MeetingGraph.sessionId = -1
        button.showButton()
        val start = MeetingGraph.activityId // the right edge
        val target = button.floatViewOf()!!.findViewById<View>(R.id.meetingFloatButton)
        assertEquals(0, drag(target, -(start * 0.7f))) // let go left of the middle: the left edge
        assertEquals(start, drag(target, start * 0.7f)) // right of the middle: the right edge
    }
}
