/*
 * Opens the sign dialog from a sign topic and checks what its confirm button does against a
 * MeetingApiServer started locally. signInDialog stores sign "sign1" for meeting "m1" on the
 * server, starts SignServiceImpl, feeds the topic into SignStateHolder and clicks confirm. The
 * tests then settle and read the server's signers, the dialog and the last toast. The server
 * records the bearer token it receives, and the sign fails when the token it expects differs from
 * the access token set in servers. One executor serves as both service threads, and settle drains
 * it together with the main looper.
 */
package com.evrebex.scorpion.teams.meeting.factory.session

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.widget.TextView
import com.evrebex.scorpion.teams.MainApplication
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.app.data.AppInfo
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState
import com.evrebex.scorpion.teams.dagger.app.data.ServerInitInfo
import com.evrebex.scorpion.teams.dagger.app.data.ServerInitInfoEvent
import com.evrebex.scorpion.teams.dagger.app.data.ServerInitState
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.SignBodyInfo
import com.evrebex.scorpion.teams.dagger.meeting.data.SignStateHolder
import com.evrebex.scorpion.teams.di.app.ActivityTracker
import com.evrebex.scorpion.teams.libs.MeetingApiServer
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.evrebex.scorpion.teams.module.spstore.SharedPreferenceStoreModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.JavaOnlyMap
import com.fenranor.maxme.model.MaxContentState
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
import org.robolectric.shadows.ShadowToast

/** Sign-in: a sign topic opens the sign dialog, and its button signs through the meeting API's local stand-in. */
@RunWith(RobolectricTestRunner::class)
class SignServiceTest {
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    /**
     * Started when the class is built, and shut down in tearDown.
     */
    private val server = MeetingApiServer().start()
    private val thread = Executors.newSingleThreadScheduledExecutor()
    private val lastMeeting = SharedPreferenceStoreModule(ReactApplicationContext(app)) // keeps the last meeting
    private val signs = SignStateHolder()
    private val servers = ServerInitState().apply {
        // Requests go to the local server's baseUrl. The access token is sent as "Bearer token",
        // as signedBy shows.
        serverInitInfoEvent = ServerInitInfoEvent(ServerInitInfo(server.baseUrl, "", ""))
        accessToken = "token"
    }
    /**
     * The first argument, "m1", is the meeting id that the sign topic and the server's sign entry
     * refer to.
     */
    private val meeting = MeetingStateStore(IMeetingEngine.ConferenceInfo("m1", "Weekly", "", HashMap(), 0,
        IMeetingEngine.InitMeetingState(IMeetingEngine.ShareSource.Video, ""), false, 0, "s1", "uid-1", "u1", "", MaxContentState.values()[0]))
    private val tracker = ActivityTracker(app)
    private val service = SignServiceImpl(thread, thread, app, AppInfo(), DialogStore(), signs, NetworkState(), servers, meeting, tracker)

    /**
     * Three rounds, because work on the service thread can post to the main looper and back again.
     */
    private fun settle() = repeat(3) {
        thread.submit {}.get(5, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After fun tearDown() {
        service.stop(0)
        server.shutdown()
    }

    private fun signInDialog(): Dialog {
        server.signs["m1"] = MeetingApiServer.Sign("sign1", "Morning")
        Robolectric.buildActivity(Activity::class.java).setup()
        service.onStart()
        settle()
        // The topic's id and meetingId match the sign stored on the server above.
        signs.setSignBody(SignBodyInfo("meeting.teams.sign.start", JavaOnlyMap.of("id", "sign1", "meetingId", "m1")))
        settle()
        // The click only starts the sign request; callers settle before asserting.
        return ShadowDialog.getLatestDialog().apply { findViewById<TextView>(R.id.confirmBtn).performClick() }
    }

    /**
     * Null when no toast has been shown.
     */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toastText)?.text?.toString()

    @Test fun signingPostsToTheSignEndpoint() {
        val dialog = signInDialog()
        settle()
        // signedBy holds one entry per distinct authorization received, here the access token from
        // servers.
        assertEquals(setOf("Bearer token"), server.signs["m1"]!!.signedBy)
        assertFalse(dialog.isShowing) // signed: the alert closes
        assertEquals(app.getString(R.string.tip_sign_success), toast()) // toasted while the alert was still open
    }

    @Test fun aFailedSignToastsAndKeepsTheAlertForAnotherTry() {
        // Changes the token the server expects, so the request's token no longer matches.
        server.token = "other" // the server refuses the sign
        val dialog = signInDialog()
        settle()
        // After a failure the dialog stays open.
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.tip_sign_fail), toast())
    }
}
