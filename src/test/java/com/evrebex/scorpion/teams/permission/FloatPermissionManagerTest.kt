/*
 * Tests the overlay permission helper. The check answers straight from the system's overlay
 * setting. A permission request shows a dialog whose confirm button opens the overlay settings
 * screen for this package. `isDialogShowing` tracks that dialog: true once it shows, false after
 * confirm.
 */
package com.evrebex.scorpion.teams.permission

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import com.evrebex.scorpion.teams.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FloatPermissionManagerTest {

    @Test fun overlayCheckAnswersFromTheSystemSettings() {
        val app = RuntimeEnvironment.getApplication()
        ShadowSettings.setCanDrawOverlays(false)
        assertFalse(FloatPermissionManager.canDrawOverlays(app))
        ShadowSettings.setCanDrawOverlays(true)
        assertTrue(FloatPermissionManager.canDrawOverlays(app))
    }

    @Test fun requestShowsTheDialogWhoseConfirmOpensTheOverlaySettings() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The dialog appears only after the main looper runs. 50 ms of idle time covers delayed
        // posts as well as immediate ones.
        FloatPermissionManager.requestPermission(activity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

        assertTrue(FloatPermissionManager.isDialogShowing())
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(activity.getString(R.string.float_permission_title), dialog.findViewById<TextView>(R.id.title).text)
        dialog.findViewById<TextView>(R.id.confirmBtn).performClick()
        // The looper is idled so the work posted by the click (dismiss, then start the settings
        // screen) runs before the checks.
        shadowOf(Looper.getMainLooper()).idle()

        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.action)
        // The settings intent targets this app through a "package:" URI.
        assertEquals(Uri.parse("package:" + activity.packageName), settings.data)
        assertFalse(FloatPermissionManager.isDialogShowing())
    }
}
