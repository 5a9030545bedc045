/*
 * Drives two dialog services through their state objects and inspects the dialogs Robolectric
 * records. PrimaryTaskFactory builds the permission-dialog service over a PermissionDialogState
 * and an ActivityTracker. A requested permission type shows a top dialog, a different type
 * replaces it, and stopping the activity closes it and resets the type to NONE.
 * SecondaryTaskFactory builds the risk-notice service over a RiskControlState. Its dialog appears
 * on the current activity, and confirming it clears DialogStore's dialog flag and sets the risk
 * type back to NORMAL. Work passes through the executor and then the main looper, so checks come
 * after idling them.
 */
package com.evrebex.scorpion.teams.factory

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import com.evrebex.scorpion.teams.MainApplication
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.app.data.PermissionDialogState
import com.evrebex.scorpion.teams.dagger.app.data.PermissionDialogType
import com.evrebex.scorpion.teams.dagger.app.data.RiskControlData
import com.evrebex.scorpion.teams.dagger.app.data.RiskControlState
import com.evrebex.scorpion.teams.dagger.app.data.RiskControlType
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.di.app.ActivityTracker
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.After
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

@RunWith(RobolectricTestRunner::class)
class PermissionDialogServiceImplTest {
    /**
     * The cast requires that Robolectric's application for this test is a MainApplication.
     */
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    private val executor = Executors.newSingleThreadScheduledExecutor()
    /**
     * The tracker watches the application's activities, and each test sets up an activity so the
     * services have a current screen to show dialogs on.
     */
    private val tracker = ActivityTracker(app)
    private val state = PermissionDialogState()
    private val service = PrimaryTaskFactory.newInstance(executor, executor, tracker, state)

    @After fun tearDown() {
        // stop(0) runs while the executor is still alive; shutdownNow then ends its thread.
        service.stop(0)
        executor.shutdownNow()
    }

    @Test fun aMissingCameraPermissionShowsItsTopDialogUntilTheAppLeaves() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        service.onStart()
        // With these arguments the service shows its top dialog. Idling the main looper lets the
        // dialog's UI work run before it is looked up.
        state.showPermissionDialog(PermissionDialogType.CAMERA, true, false)
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.tip_top_camera_title), dialog.findViewById<TextView>(R.id.topTitle).text)

        // Pausing and stopping the only activity sends the app to the background. The service then
        // closes the dialog, and blockingFirst reads the type the stream holds at subscription,
        // which must be NONE.
        activity.pause().stop()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertEquals(PermissionDialogType.NONE, state.permissionDialogTypeStream.blockingFirst())
    }

    @Test fun aTopTipForAnotherPermissionReplacesTheTopDialog() {
        Robolectric.buildActivity(Activity::class.java).setup()
        // Overlay drawing is allowed, so the second request below takes the overlay path named at
        // the MIC call.
        ShadowSettings.setCanDrawOverlays(true)
        service.onStart()
        state.showPermissionDialog(PermissionDialogType.CAMERA, true, false)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)

        // The earlier CAMERA dialog must close once a request for a different type arrives.
        state.showPermissionDialog(PermissionDialogType.MIC, false, false) // overlays allowed: the top tip view
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
    }

    @Test fun aRiskNoticeShowsItsDialogOnTheCurrentScreenUntilConfirmed() {
        Robolectric.buildActivity(Activity::class.java).setup()
        val risk = RiskControlState()
        // The risk service shares the executor and tracker with the permission service, so the
        // same drain and looper idle reach its work.
        val riskService = SecondaryTaskFactory.newInstance(executor, executor, tracker, risk)
        riskService.onStart()
        risk.pushRiskControlData(RiskControlData("Risk", "Account limited", "OK"))
        // dismissDialog is called right after the push, yet the notice dialog must still be
        // showing afterwards.
        riskService.dismissDialog() // as the presenters' risk observers do on each change
        // The executor is drained before the main looper is idled, the same order the work travels
        // from service to screen.
        repeat(3) { executor.submit {}.get(5, TimeUnit.SECONDS) }
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The title view shows the first field of the pushed RiskControlData.
        assertEquals("Risk", dialog.findViewById<TextView>(R.id.title).text.toString())
        dialog.findViewById<TextView>(R.id.confirmBtn).performClick()
        shadowOf(Looper.getMainLooper()).idle() // its dismiss listener clears the notice-dialog flag
        assertFalse(dialog.isShowing)
        // DialogStore.MeetingFlags is static, so this flag is shared across the whole process, not
        // only this test.
        assertFalse(DialogStore.MeetingFlags.isDialogOpen)
        assertEquals(RiskControlType.NORMAL, risk.riskControlType)
        // Stopped here because tearDown only stops the permission service.
        riskService.stop(0)
    }
}
