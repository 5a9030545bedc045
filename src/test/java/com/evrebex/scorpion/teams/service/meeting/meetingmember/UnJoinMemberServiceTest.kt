/*
 * Tests the load state of the "not joined" member pages in `SessionMemberStore`. The
 * `MeetingStateStore` describes meeting "100200300" in session "s1". The call engine points at a
 * `MeetingApiServer` started with a token, and the server is shut down before the page is
 * requested. With the network state counting as available, the failed request is expected to end
 * in `LoadState.ERROR`.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingmember

import com.evrebex.scorpion.teams.dagger.app.data.AppInfo
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState
import com.evrebex.scorpion.teams.dagger.app.data.ServerInitState
import com.evrebex.scorpion.teams.dagger.meeting.data.LoadState
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.SessionMemberStore
import com.evrebex.scorpion.teams.libs.MeetingApiServer
import com.evrebex.scorpion.teams.libs.call.CallEngineImpl
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.evrebex.scorpion.teams.libs.maxme.meeting.MeetingEngineImpl
import com.evrebex.scorpion.teams.module.spstore.SharedPreferenceStoreModule
import com.facebook.react.bridge.ReactApplicationContext
import com.fenranor.maxme.model.MaxContentState
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The member list's "not joined" pages, against the meeting API's local stand-in (session s1). */
@RunWith(RobolectricTestRunner::class)
class UnJoinMemberServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val thread = Executors.newSingleThreadScheduledExecutor()
    private val lastMeeting = SharedPreferenceStoreModule(ReactApplicationContext(app)) // keeps the last meeting
    private val meeting = MeetingStateStore(IMeetingEngine.ConferenceInfo("100200300", "Weekly", "", HashMap(), 0,
        IMeetingEngine.InitMeetingState(IMeetingEngine.ShareSource.Video, ""), false, 0, "s1", "host-uid", "u1", "",
        MaxContentState.values()[0]))
    private val members = SessionMemberStore()

    @Test fun aPageFailingWhileOnlineShowsTheErrorState() {
        // Started first so its `baseUrl` can be given to the call engine below.
        val server = MeetingApiServer("token").start()
        val service = UnJoinMemberService(app, AppInfo(), thread, thread, MeetingEngineImpl(app, thread, thread),
            CallEngineImpl().apply { init(server.baseUrl, "token", "") }, meeting, members, NetworkState(), ServerInitState())
        // Shut down after the base URL is fixed, so the request goes to an address that no longer
        // answers.
        server.shutdown() // the page request fails while the network still counts as available
        service.getUnJoinMembers(true, "")
        // Returns once the work queued on the single thread by the request has run.
        thread.submit {}.get(5, TimeUnit.SECONDS)

        val end = System.currentTimeMillis() + 5_000
        // Polls every 20 ms for up to 5 s while the state is still `LOADING`. The assertion then
        // checks for `ERROR`.
        while (members.unJoinLoadType == LoadState.LOADING && System.currentTimeMillis() < end) Thread.sleep(20)
        assertEquals(LoadState.ERROR, members.unJoinLoadType)
    }
}
