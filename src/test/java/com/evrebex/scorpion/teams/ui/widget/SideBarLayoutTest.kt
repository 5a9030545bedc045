/*
 * Checks SideBarLayout's letter index. A touch on the sort view is mapped by its y to a letter,
 * which is reported to the listener only when it changes and shown in a tip that hides on release.
 */
package com.evrebex.scorpion.teams.ui.widget

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.ui.widget.slidebar.SideBarLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SideBarLayoutTest {
    /**
     * Builds a single-pointer event at x 5 with both down time and event time set to now, and
     * dispatches it straight to the view.
     */
    private fun touch(view: View, action: Int, y: Float) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5f, y, 0))
    }

    @Test fun touchingTheIndexSelectsItsLetterAndShowsTheTipUntilRelease() {
        val attrs = Robolectric.buildAttributeSet().build()
        val sideBar = SideBarLayout(RuntimeEnvironment.getApplication(), attrs)
        val selected = mutableListOf<String>()
        sideBar.setSideBarLayout(object : SideBarLayout.OnIndexSelectedListener {
            override fun onIndexSelected(index: String) {
                selected += index
            }
        })
        sideBar.setmList(arrayOf("A", "B", "C", "D"))
        val sortView = sideBar.findViewById<View>(R.id.sortView)!!
        val tip = sideBar.findViewById<TextView>(R.id.tvTips)!!
        // 400 px over four letters gives 100 px each, so y 150 and 160 fall on B and y 390 on D,
        // as the assertions expect.
        sortView.layout(0, 0, 30, 400)

        touch(sortView, MotionEvent.ACTION_DOWN, 150f)
        touch(sortView, MotionEvent.ACTION_MOVE, 160f)
        touch(sortView, MotionEvent.ACTION_MOVE, 390f)
        // The move to 160 stays on B and adds no entry, so a letter is reported only on a change.
        assertEquals(listOf("B", "D"), selected)
        assertEquals(View.VISIBLE, tip.visibility)
        assertEquals("D", tip.text.toString())

        touch(sortView, MotionEvent.ACTION_UP, 390f)
        assertEquals(View.GONE, tip.visibility)
    }
}
