/*
 * Tests the floating-window module and the foreground service that shows the floating button. The
 * module is taken as the first native module of `FloatWindowPackage`, and all its JS calls are
 * recorded. The permission check is expected to emit `WINDOW_PERMISSION` with the overlay setting
 * of that moment. Showing the window is expected to start `FloatService`. That service goes to the
 * foreground and adds one view to the window manager, and destroying it removes the view.
 */
package com.evrebex.scorpion.teams.module.window

import android.app.Activity
import android.content.Context
import android.view.WindowManager
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.RecordingJsHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

/**
 * Pending: compiles once the core set (MainActivity) is in.
 */
@RunWith(RobolectricTestRunner::class)
class RNFloatWindowModuleTest {
    private val app = RuntimeEnvironment.getApplication()
    private val context = ReactApplicationContext(app)
    private val js = RecordingJsHost.attach(context)
    private val module = FloatWindowPackage().createNativeModules(context)[0] as RNFloatWindowModule

    /**
     * Reads the views that have been added to the window manager, through its Robolectric shadow.
     */
    private fun views(windowManager: WindowManager) = (Shadow.extract<Any>(windowManager) as ShadowWindowManagerImpl).views

    @Test fun checkFloatWindowPermissionEmitsTheOverlayPermission() {
        // The permission check needs a resumed activity on the context.
        context.onHostResume(Robolectric.buildActivity(Activity::class.java).setup().get())
        ShadowSettings.setCanDrawOverlays(false)
        module.checkFloatWindowPermission()
        ShadowSettings.setCanDrawOverlays(true)
        module.checkFloatWindowPermission()

        assertEquals(listOf("WINDOW_PERMISSION", "WINDOW_PERMISSION"), js.calls.map { it[2] })
        // The payloads follow the overlay setting at each call, in order: false, then true.
        assertEquals(listOf(false, true), js.calls.map { (it[3] as JavaOnlyMap).getBoolean("isOpenWindowPermission") })
    }

    @Test fun theFloatingButtonShowsInAForegroundServiceUntilStopped() {
        ShadowSettings.setCanDrawOverlays(true)
        // With overlays allowed, making the window visible is expected to start the service,
        // checked by its class name below.
        module.setFloatWindowVisiable(true)
        val intent = shadowOf(app).nextStartedService
        assertEquals(FloatService::class.java.name, intent.component!!.className)

        // Runs the started intent through the service lifecycle: `create`, then `startCommand`
        // with flags 0 and start id 1.
        val service = Robolectric.buildService(FloatService::class.java, intent).create().startCommand(0, 1)
        val windowManager = app.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // The foreground notification is expected under id 1025.
        assertEquals(1025, shadowOf(service.get()).lastForegroundNotificationId)
        assertEquals(1, views(windowManager).size)

        module.stopService()
        assertEquals(FloatService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        // Stopping through the module only requests the stop. The view is removed once the service
        // is destroyed.
        service.destroy()
        assertTrue(views(windowManager).isEmpty())
    }
}
