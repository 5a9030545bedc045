/*
 * Builds the whiteboard and mark toolbars and the pen colour and stroke popups in a Robolectric
 * activity, then checks what they show. The first test lays out each toolbar and checks every tool
 * it finds for a sized icon and a non-blank label. It then clicks the eraser and compares icon
 * colours read through `shown` before and after the click. The second test shows each popup
 * against an attached anchor view and gathers its radio buttons with `shownChoices`. It then
 * checks each colour choice against its tag and checks that a clicked choice alone gets a
 * GradientDrawable button.
 */
package com.synevel.remoteboard.ui

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import com.synevel.remoteboard.R
import com.synevel.remoteboard.note.views.pencolor.PenSettingPopMenu
import com.synevel.remoteboard.note.views.pencolor.PenStrokePopup
import com.synevel.remoteboard.ui.util.TextButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The board's and the annotation's toolbars and pen popups show each tool and choice, and which one is picked. */
@RunWith(RobolectricTestRunner::class)
class ToolbarArtTest {
    /**
     * Built on first use and driven through create, start and resume by `setup()`, so each test
     * instance gets its own resumed activity.
     */
    private val activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    /** The solid colour a tool's icon shows in its current state. */
    private fun shown(tool: TextButton) = (tool.imageWidget.drawable.current as GradientDrawable).color!!.defaultColor

    @Test fun everyToolShowsAnIconAndAWordAndPenAndEraserChangeColourWhenPicked() {
        // Only the board is kept in a variable, because the colour checks after the loop use it;
        // the mark toolbar is checked for layout and labels only.
        val board = WhiteboardToolbarView(activity).apply { expandToolbar(false); setPenColorPreview(Color.RED) }
        for (bar in listOf<ViewGroup>(board, MarkToolbarView(activity))) {
            // Zero is an UNSPECIFIED measure spec for both dimensions, so each bar takes the size
            // it asks for; the layout call then gives the children real bounds, which the size
            // check below needs.
            bar.measure(0, 0)
            bar.layout(0, 0, bar.measuredWidth, bar.measuredHeight)
            for (id in listOf(R.id.pen, R.id.penColor, R.id.eraser, R.id.clearAll, R.id.close)) {
                // Ids a toolbar does not contain are skipped, so one id list serves both toolbars.
                val tool = bar.findViewById<TextButton>(id) ?: continue
                assertTrue(tool.imageWidget.width > 0 && tool.imageWidget.height > 0)
                assertTrue(tool.textWidget.text.isNotBlank())
            }
        }
        val pen = board.findViewById<TextButton>(R.id.pen)
        val eraser = board.findViewById<TextButton>(R.id.eraser)
        // The pen's colour before any click is taken as its picked look, and the eraser's as its
        // idle look; `shown` reads `drawable.current`, so it follows state changes.
        val penPicked = shown(pen)
        val eraserIdle = shown(eraser)
        // Picking the eraser must change both icons, which the two assertions check against the
        // colours read before the click.
        eraser.performClick()
        assertNotEquals(penPicked, shown(pen))
        assertNotEquals(eraserIdle, shown(eraser))
    }

    /** The radio buttons of the popup shown last. */
    private fun shownChoices(): List<RadioButton> {
        // Runs the work posted to the main looper, so the popup just shown is in place before its
        // window is read.
        shadowOf(Looper.getMainLooper()).idle()
        val found = ArrayList<RadioButton>()
        // Depth-first walk in child order, so list indexes follow the popup's layout order.
        fun walk(v: View) { if (v is RadioButton) found += v else if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }
        walk(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView)
        return found
    }

    /** Only the picked choice wears the ring. */
    private fun assertOnlyRinged(picked: RadioButton, choices: List<RadioButton>) =
        choices.forEach { assertEquals(it === picked, it.buttonDrawable!!.current is GradientDrawable) }

    /**
     * Index 2 is clicked in each popup, so a ring on any other choice fails the check.
     */
    @Test fun everyColourChoiceShowsTheColourItGivesThePenAndOnlyThePickedChoiceIsRinged() {
        val anchor = View(activity)
        // The anchor is made the activity's content so it is attached to a window when the popups
        // are shown against it.
        activity.setContentView(anchor)
        // The popup's second constructor argument is tried both ways, and each way must offer six
        // colour choices.
        for (mark in listOf(false, true)) {
            PenSettingPopMenu(activity, mark).show(anchor)
            val colours = shownChoices()
            assertEquals(6, colours.size)
            // Each choice carries the colour it gives the pen as an Int tag, and its background
            // must be a ColorDrawable of exactly that colour.
            colours.forEach { assertEquals(it.tag as Int, (it.background as ColorDrawable).color) }
            colours[2].performClick()
            assertOnlyRinged(colours[2], colours)
        }
        PenStrokePopup(activity).show(anchor)
        val strokes = shownChoices()
        // The stroke popup offers three choices, and the last one is clicked.
        assertEquals(3, strokes.size)
        strokes[2].performClick()
        assertOnlyRinged(strokes[2], strokes)
    }
}
