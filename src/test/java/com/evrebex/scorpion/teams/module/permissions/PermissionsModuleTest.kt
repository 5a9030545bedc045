/*
 * Tests PermissionsModule as created by ReactModulePackage. Requesting RECORD_AUDIO and CAMERA
 * with the dialog flag opens the combined dialog, and closing it sets NONE. A denied permission
 * reported to the package's conference control engine reaches JS as
 * EVENT_UPDATE_DENIED_PERMISSIONS. That event arrives asynchronously, so the test polls for it for
 * up to 10 seconds.
 */
package com.evrebex.scorpion.teams.module.permissions

import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.dagger.app.data.PermissionDialogType
import com.evrebex.scorpion.teams.injection.module.ReactModulePackage
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.RecordingJsHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PermissionsModuleTest {
    @Test
    fun cameraAndMicOpenTheirDialogAndADeniedPermissionReachesJs() {
        val context = ReactApplicationContext(RuntimeEnvironment.getApplication())
        val js = RecordingJsHost.attach(context)
        val reactPackage = ReactModulePackage()
        val modules = reactPackage.createNativeModules(context)
        val module = modules.filterIsInstance<PermissionsModule>().single()
        // Subscribing to the app component's dialog stream first records its current value, NONE,
        // as the first item.
        val shown = MeetingGraph.appComponent!!.dataService.permissionDialogTypeStream.test()

        module.setPermissionDialogTypeWithIsShowDialog(JavaOnlyArray.of("RECORD_AUDIO", "CAMERA"), true, false)
        module.closePermissionDialog()
        reactPackage.conferenceControlEngine.updateDeniedPermissions("CAMERA")

        // NONE is the starting value, CAMERA_AND_MIC comes from the request, and the final NONE
        // comes from closePermissionDialog.
        shown.assertValues(PermissionDialogType.NONE, PermissionDialogType.CAMERA_AND_MIC, PermissionDialogType.NONE)
        val end = System.currentTimeMillis() + 10_000
        // the package's statistics module may replay its last code: only this event counts
        fun denied() = js.calls.map { it.drop(2) }.filter { it[0] == "EVENT_UPDATE_DENIED_PERMISSIONS" }
        while (denied().isEmpty()) {
            check(System.currentTimeMillis() < end) { "no event" }
            Thread.sleep(20)
        }
        assertEquals(listOf(listOf("EVENT_UPDATE_DENIED_PERMISSIONS", "CAMERA")), denied())
        // Every module the package created is destroyed, not only the one under test.
        modules.forEach { it.onCatalystInstanceDestroy() }
    }
}
