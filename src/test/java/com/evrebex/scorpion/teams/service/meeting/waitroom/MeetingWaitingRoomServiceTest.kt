/*
 * Exercises MeetingWaitingRoomService against a local MeetingApiServer whose session s1 holds both
 * a waiting list and an in-meeting member list. Every executor role is the same single-thread
 * scheduler, so drain, which submits an empty task and waits for it, guarantees that all work
 * queued before it has run. The tests admit one waiting member, send a member back to the waiting
 * room, check that a failed member page while online ends in LoadState.ERROR, and check that
 * clearing the list runs after a member join that was already queued. Requests carry the access
 * token set in setUp.
 */
package com.evrebex.scorpion.teams.service.meeting.waitroom

import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState
import com.evrebex.scorpion.teams.dagger.meeting.data.LoadState
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingViewState
import com.evrebex.scorpion.teams.dagger.user.WaitRoomInfo
import com.evrebex.scorpion.teams.dagger.user.WaitingRoomMember
import com.evrebex.scorpion.teams.libs.MeetingApiServer
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.evrebex.scorpion.teams.libs.maxme.meeting.MeetingEngineImpl
import com.evrebex.scorpion.teams.libs.waitroom.WaitingRoomEngineImpl
import com.evrebex.scorpion.teams.module.spstore.SharedPreferenceStoreModule
import com.facebook.react.bridge.ReactApplicationContext
import com.fenranor.maxme.model.MaxContentState
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The host's waiting room, run against the meeting API's local stand-in (session s1). */
@RunWith(RobolectricTestRunner::class)
class MeetingWaitingRoomServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = MeetingApiServer().start()
    private val thread = Executors.newSingleThreadScheduledExecutor()
    private val lastMeeting = SharedPreferenceStoreModule(ReactApplicationContext(app)) // keeps the last meeting
    /**
     * The conference info's session id s1 matches the server session that the tests fill.
     */
    private val meeting = MeetingStateStore(IMeetingEngine.ConferenceInfo("100200300", "Weekly", "", HashMap(), 0,
        IMeetingEngine.InitMeetingState(IMeetingEngine.ShareSource.Video, ""), false, 0, "s1", "host-uid", "u1", "",
        MaxContentState.values()[0]))
    /**
     * The same thread is passed in three executor roles, which puts all the service's work on one
     * queue that drain relies on; the waiting-room engine is given the server's base URL so its
     * requests reach the local server.
     */
    private val service = MeetingWaitingRoomService(thread, thread, thread, app,
        WaitingRoomEngineImpl().apply { init(server.baseUrl, "") }, WaitRoomInfo(), meeting,
        NetworkState(), MeetingViewState(), MeetingEngineImpl(app, thread, thread))

    /** The token HeaderInterceptor sends (as RN initNetEngine stores it). */
    @Before fun setUp() { MeetingGraph.appComponent!!.networkStore.accessToken = "token" }

    @After fun tearDown() {
        service.stop(0)
        server.shutdown()
    }

    /**
     * The empty task runs only after everything already queued; get throws a TimeoutException
     * after 5 s rather than hanging.
     */
    private fun drain() = thread.submit {}.get(5, TimeUnit.SECONDS)

    @Test fun admittingOneMemberMovesItIntoTheMeeting() {
        server.addWaitingMember("s1", "w1", "Carol", 1)
        server.addWaitingMember("s1", "w2", "Dave", 2)
        service.onStart()
        service.permitMember("w1")
        // permitMember only queues the request; drain waits for it to finish before the server
        // state is read.
        drain()

        // w2 stays waiting while only w1 moves into the member list, which shows that the admit
        // acted on one id.
        assertEquals(listOf("w2"), server.session("s1").waiting.keys.toList())
        assertEquals(listOf("w1"), server.session("s1").members.map { it["id"].asString })
    }

    @Test fun movingAMemberPutsItInTheWaitingRoom() {
        server.addSessionMember("s1", "bob-uid", "Bob", 1)
        service.onStart()
        service.moveToWaitingRoom("bob-uid")
        drain()

        assertTrue(server.session("s1").members.isEmpty())
        assertEquals(listOf("bob-uid"), server.session("s1").waiting.keys.toList())
    }

    @Test fun aMemberPageFailingWhileOnlineShowsTheErrorState() {
        service.onStart()
        drain()
        server.shutdown() // the page request fails while the network still counts as available
        service.getWaitingRoomMembers(true, "")
        drain()

        // Polling covers a result that lands after drain returns; the loop stops once the state
        // leaves LOADING or after 5 s.
        val end = System.currentTimeMillis() + 5_000
        while (service.waitRoomInfo.getWaitLoadState() == LoadState.LOADING && System.currentTimeMillis() < end) Thread.sleep(20)
        assertEquals(LoadState.ERROR, service.waitRoomInfo.getWaitLoadState())
    }

    @Test fun clearingTheListComesAfterAJoinAlreadyQueued() {
        service.onStart()
        drain()
        // The latch holds the single worker, so the join and the clear below queue behind it in
        // call order.
        val busy = CountDownLatch(1)
        thread.submit { busy.await() } // the worker thread is still busy with earlier work
        service.onMemberEntered(WaitingRoomMember("carol-uid", "Carol", "1", "", "w1", 0, "", 0, 1))
        service.clearMembers() // one's role changes (RoleObserver) while the join waits its turn
        // Releasing the latch lets the queued join run first and the clear second.
        busy.countDown()
        drain()

        // A total of 0 and an empty list show that the clear ran after the join; the reverse order
        // would leave carol-uid listed.
        assertEquals(0, service.waitRoomInfo.getWaitRoomTotal())
        assertTrue(service.waitingMembers.isEmpty())
    }
}
