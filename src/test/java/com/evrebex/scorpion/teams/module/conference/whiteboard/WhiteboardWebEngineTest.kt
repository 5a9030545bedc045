/*
 * Drives WhiteboardWebEngine through its write-mode switch and through the page messages it
 * decodes in dispatchJsMessage. It checks the javascript: URL the WebView last loaded and the
 * visibility of the expand button. Each test attaches the engine's root view to a started activity
 * so the views and the WebView exist. It then idles the main looper so posted work runs before
 * anything is read, and calls destroy at the end.
 */
package com.evrebex.scorpion.teams.module.conference.whiteboard

import android.app.Activity
import android.os.Looper
import android.view.View
import com.evrebex.scorpion.teams.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The web board's page contract: native asks the page through javascript: URLs, the page answers with alerts. */
@RunWith(RobolectricTestRunner::class)
class WhiteboardWebEngineTest {
    @Test
    fun writeModeAsksThePageToEditAndThePagesExitRequestEndsIt() {
        val edits = ArrayList<Boolean>()
        val engine = WhiteboardWebEngine()
        // The callback only records edit-status changes, so the test can check their order at the
        // end.
        engine.setCallback(object : WhiteboardCallback {
            override fun onEditStatusChanged(isEdit: Boolean) { edits.add(isEdit) }
            override fun onLoadingChanged(isLoading: Boolean) {}
            override fun onExpandClick() {}
        })
        engine.setUrl("http://127.0.0.1:1/board")
        val root = engine.getRootView()
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(root) // the board panel shows it
        val expand = root.findViewById<View>(R.id.writeExpandButtonImage)
        val web = shadowOf(engine.getWebView())

        engine.enableWriteMode(true)
        // Idling the main looper runs whatever the engine posted, so the loaded URL and the
        // button's visibility are current when they are asserted.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("javascript:enterEditMode()", web.lastLoadedUrl)
        assertEquals(View.GONE, expand.visibility)

        // Feeds the page's exit request as if the page had raised it. The engine answers by
        // leaving edit mode itself: it loads exitEditMode and shows the expand button again.
        WhiteboardWebEngine.dispatchJsMessage(engine, "fenranor://teamboard?action=request_exit_edit_mode", engine.getWebView()!!)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("javascript:exitEditMode()", web.lastLoadedUrl)
        assertEquals(View.VISIBLE, expand.visibility)
        // The callback sees one change per mode switch: true on entering, then false on the exit
        // the page asked for.
        assertEquals(listOf(true, false), edits)
        engine.destroy()
    }

    @Test
    fun aBoardLoadedInWriteModeAsksThePageToEdit() {
        val engine = WhiteboardWebEngine()
        engine.enableWriteMode(true) // before the board's page exists
        engine.setUrl("http://127.0.0.1:1/board")
        val root = engine.getRootView()
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(root)
        val web = shadowOf(engine.getWebView())

        // A loading=finished message marks the page as ready. Because write mode was switched on
        // before the page existed, the engine now asks the page to enter edit mode.
        WhiteboardWebEngine.dispatchJsMessage(engine, "fenranor://teamboard?loading=finished", engine.getWebView()!!)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("javascript:enterEditMode()", web.lastLoadedUrl)
        assertEquals(View.GONE, root.findViewById<View>(R.id.writeExpandButtonImage).visibility)
        engine.enableWriteMode(false)
        engine.destroy()
    }
}
