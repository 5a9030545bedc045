package com.evrebex.scorpion.teams.module.conference

import com.evrebex.scorpion.teams.module.conference.screenshare.backpermission.BackToFrontPermissionModule
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.RecordingJsHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BackToFrontPermissionModuleTest {
    @Test
    fun checkBackPermissionEmitsGrantedOffMiui() {
        val context = ReactApplicationContext(RuntimeEnvironment.getApplication())
        val js = RecordingJsHost.attach(context)

        BackToFrontPermissionModule(context).checkBackPermission()

        assertEquals("EVENT_ON_BACK_PERMISSION", js.calls[0][2])
        assertEquals(true, (js.calls[0][3] as JavaOnlyMap).getBoolean("backPermission"))
    }
}
