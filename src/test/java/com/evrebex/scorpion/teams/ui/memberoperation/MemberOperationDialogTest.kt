/*
 * Shows MemberOperationDialog on its own in a plain AppCompatActivity with two items, confirm and
 * signal_good. Choosing an item passes its string id to the listener and closes the dialog, while
 * cancel closes it and reports nothing.
 */
package com.evrebex.scorpion.teams.ui.memberoperation

import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.evrebex.scorpion.teams.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MemberOperationDialogTest {
    /**
     * Collects, in order, every string id the listener receives; tests check it after tapping.
     */
    private val confirmed = mutableListOf<Int>()

    private fun openDialog(): MemberOperationDialog {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = MemberOperationDialog(activity)
        dialog.setOperationListener(object : OperationSelectionListener {
            override fun onOperationConfirmed(stringId: Int) {
                confirmed += stringId
            }
        })
        // Items appear in list order, so signal_good becomes the second row, which the first test
        // taps.
        dialog.showOperations(arrayListOf(OperationItem(R.string.confirm), OperationItem(R.string.signal_good)))
        dialog.show()
        // show posts work to the main looper; idling runs it so the views exist before the tests
        // look them up.
        ShadowLooper.idleMainLooper()
        return dialog
    }

    @Test fun choosingAnOperationClosesTheDialogAndReportsIt() {
        val dialog = openDialog()
        val list = dialog.findViewById<RecyclerView>(R.id.operationRecycleView)!!
        // The list has no size until measured; laying it out at 400×800 makes both rows bind so
        // getChildAt(1) exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 400, 800)
        val second = list.getChildAt(1).findViewById<Button>(R.id.operationButton)
        assertEquals("Good signal", second.text.toString())

        second.performClick()
        assertEquals(listOf(R.string.signal_good), confirmed)
        assertFalse(dialog.isShowing)
    }

    @Test fun cancelClosesWithoutReportingAnything() {
        val dialog = openDialog()
        val cancel = dialog.findViewById<Button>(R.id.cancelBtn)!!
        assertEquals(View.VISIBLE, cancel.visibility)
        assertEquals("Cancel", cancel.text.toString())
        cancel.performClick()
        assertTrue(confirmed.isEmpty())
        assertFalse(dialog.isShowing)
    }
}
