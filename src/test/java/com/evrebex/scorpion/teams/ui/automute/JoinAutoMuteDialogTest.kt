/*
 * Shows JoinAutoMuteDialog on a themed AppCompatActivity and checks its marks and its callback.
 * The int given at construction decides which selected mark is visible. Tapping an option passes
 * that option's int to the callback and dismisses the dialog. The close control dismisses it
 * without calling back.
 */
package com.evrebex.scorpion.teams.ui.automute

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.evrebex.scorpion.teams.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Auto-mute on join: the sheet shows the current type and reports the one tapped. */
@RunWith(RobolectricTestRunner::class)
class JoinAutoMuteDialogTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().get().apply {
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
    }

    @Test fun tappingAnOptionReportsItsTypeAndCloses() {
        val chosen = mutableListOf<Int>()
        // Current type 2 marks the ivSixSelected row; tapping tvOpen reports 1.
        val dialog = JoinAutoMuteDialog(activity, JoinType.IN_MEETING, 2) { chosen += it }
        dialog.show()
        // Runs the work show() posted to the main looper before any view is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.ivSixSelected)!!.visibility)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.ivOpenSelected)!!.visibility)

        dialog.findViewById<View>(R.id.tvOpen)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(1), chosen)
        assertTrue(dialog.findViewById<View>(R.id.tvOpen)!!.isSelected)
        assertFalse(dialog.isShowing)
    }

    @Test fun closingWithoutAChoiceReportsNothing() {
        val chosen = mutableListOf<Int>()
        // Current type 0 marks the ivCloseSelected row, and ivClose leaves the chosen list empty.
        val dialog = JoinAutoMuteDialog(activity, JoinType.BEFORE_MEETING, 0) { chosen += it }
        dialog.show()
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.ivCloseSelected)!!.visibility)

        dialog.findViewById<View>(R.id.ivClose)!!.performClick()

        assertTrue(chosen.isEmpty())
        assertFalse(dialog.isShowing)
    }
}
