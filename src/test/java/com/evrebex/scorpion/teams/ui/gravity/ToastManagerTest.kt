/*
 * Tests the static ToastManager, which keeps only the highest-level toast on screen and shows none
 * while the microphone prompt flag is set. Its state outlives a test, so it is cancelled before
 * and after each one. show idles the main looper so the toast is really posted, and shown reads
 * the text of the latest toast, or null if none appeared.
 */
package com.evrebex.scorpion.teams.ui.gravity

import android.os.Looper
import android.widget.TextView
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Prioritised toasts of the meeting screen. */
@RunWith(RobolectricTestRunner::class)
class ToastManagerTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun start() = ToastManager.cancel()

    @After fun tearDown() {
        ToastManager.cancel()
        DialogStore.micPromptShown = false   // set by a test here
    }

    private fun show(msg: String, level: Int) {
        ToastManager.show(app, msg, ToastManager.ToastPosition.CENTER, level)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Returns null when no toast was shown at all, which the prompt test relies on.
     */
    private fun shown() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toastText)?.text?.toString()

    @Test fun aHigherLevelReplacesALowerOneWhichCannotReplaceItBack() {
        show("low", 0)
        show("high", 1)
        assertEquals("high", shown())
        show("low again", 0) // the higher one is still on screen
        assertEquals("high", shown())
    }

    @Test fun noToastWhileTheRiskPromptIsUp() {
        DialogStore.micPromptShown = true
        // Even level 5, above any other level used in these tests, must be suppressed while the
        // prompt flag is set.
        show("hidden", 5)
        assertNull(shown())
    }
}
