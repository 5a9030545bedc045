/*
 * Checks that ExitAppModule.exitApp finishes the context's current activity and kills this
 * process, read back through Robolectric's ShadowProcess.
 */
package com.evrebex.scorpion.teams.module.exit

import android.app.Activity
import android.os.Process
import com.facebook.react.bridge.ReactApplicationContext
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowProcess

@RunWith(RobolectricTestRunner::class)
class ExitAppModuleTest {
    @Test
    fun exitAppFinishesTheScreensAndEndsTheProcess() {
        val context = ReactApplicationContext(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Makes the activity the context's resumed host, which is the screen exitApp is expected
        // to finish.
        context.onHostResume(activity)

        ExitAppModule(context).exitApp()

        assertTrue(activity.isFinishing)
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }
}
