/*
 * Robolectric tests of BackToFrontPermissionModule. checkBackPermission must send a JS event that
 * reports the permission as granted on a device the test treats as non-MIUI. requestBackPermission
 * must start the vendor permission-editor activity for this package from the context's current
 * activity.
 */
package com.evrebex.scorpion.teams.module.conference

import android.app.Activity
import com.evrebex.scorpion.teams.module.conference.screenshare.backpermission.BackToFrontPermissionModule
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.RecordingJsHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BackToFrontPermissionModuleTest {
    @Test
    fun checkBackPermissionEmitsGrantedOffMiui() {
        val context = ReactApplicationContext(RuntimeEnvironment.getApplication())
        // RecordingJsHost records each call the module sends to JS. As the assertions read it,
        // index 2 of a recorded call is the event name and index 3 is its payload.
        val js = RecordingJsHost.attach(context)

        BackToFrontPermissionModule(context).checkBackPermission()

        assertEquals("EVENT_ON_BACK_PERMISSION", js.calls[0][2])
        assertEquals(true, (js.calls[0][3] as JavaOnlyMap).getBoolean("backPermission"))
    }

    @Test
    fun requestBackPermissionOpensMiuisPermissionEditorForThisApp() {
        val context = ReactApplicationContext(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The started intent is read back from this activity's shadow, so the activity must first
        // become the context's resumed host.
        context.onHostResume(activity)

        BackToFrontPermissionModule(context).requestBackPermission()

        // nextStartedActivity returns the intent the module started, so its action and package
        // extra can be compared directly.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals("miui.intent.action.APP_PERM_EDITOR", opened.action)
        assertEquals(context.packageName, opened.getStringExtra("extra_pkgname"))
    }
}
