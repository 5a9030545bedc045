/*
 * Tests the settings launchers and the ROM-specific overlay helpers. `AppSettingsLauncher` opens
 * this app's details page and does nothing for a null context. `RomUtils` recognises the ROM from
 * the build display id property. `MeizuUtils` reads the system-alert-window app-op for this app's
 * uid and package. It also opens the vendor security screen, where an absent screen is expected to
 * be swallowed, not thrown.
 */
package com.evrebex.scorpion.teams.permission

import android.app.AppOpsManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.provider.Settings
import com.evrebex.scorpion.teams.permission.rom.MeizuUtils
import com.evrebex.scorpion.teams.permission.rom.RomUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemProperties

@RunWith(RobolectricTestRunner::class)
class PermissionSettingsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test fun appSettingsOpenOnThisAppsPage() {
        // A null context is expected to start nothing and not to throw.
        AppSettingsLauncher.launch(null)
        assertNull(shadowOf(app).nextStartedActivity)

        AppSettingsLauncher.launch(app)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.action)
        assertEquals(Uri.parse("package:" + app.packageName), intent.data)
        // The application context is not an activity, so the platform requires
        // `FLAG_ACTIVITY_NEW_TASK` to start an activity from it.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test fun meizuRomIsToldByItsDisplayIdAndItsFloatWindowOpIsRead() {
        assertFalse(RomUtils.isMeizuRom())
        // The default test environment is expected not to match; overriding the display id is what
        // switches the check.
        ShadowSystemProperties.override("ro.build.display.id", "Flyme 8.1.0A")
        assertTrue(RomUtils.isMeizuRom())

        val appOps = shadowOf(app.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager)
        // The mode is set for the uid and package the helper checks. `IGNORED` should read as
        // denied and `ALLOWED` as granted.
        appOps.setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(), app.packageName, AppOpsManager.MODE_IGNORED)
        assertFalse(MeizuUtils.checkFloatWindowPermission(app))
        appOps.setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        assertTrue(MeizuUtils.checkFloatWindowPermission(app))
    }

    @Test fun vendorScreenOpensForThisAppAndAMissingOneIsOnlyLogged() {
        MeizuUtils.applyPermission(app)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals("com.meizu.safe.security.AppSecActivity", intent.component!!.className)
        assertEquals(app.packageName, intent.getStringExtra("packageName"))

        // From here on, Robolectric throws `ActivityNotFoundException` for any intent no activity
        // resolves, like a device without the vendor screen.
        shadowOf(app).checkActivities(true)
        try {
            MeizuUtils.applyPermission(app)
        } catch (e: ActivityNotFoundException) {
            throw AssertionError("a ROM without the screen must not throw", e)
        }
        // Nothing is recorded as started when the screen cannot be resolved.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
