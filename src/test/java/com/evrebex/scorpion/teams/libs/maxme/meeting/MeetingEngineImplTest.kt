/*
 * Drives MeetingEngineImpl through sign-in, create-and-join, member and hand-raise events,
 * permission to speak, leaving and dismissal, with MaxEngineHost and ShadowRoomJNI playing the
 * native meeting side. The engine gets the same single-thread scheduled executor for both of its
 * executor parameters, so its work runs in order on that one thread. The two listeners append each
 * callback to a shared list as a list tagged with its kind, and the tests filter that list by tag.
 * Each engine call or simulated event is followed by settle before anything is asserted, because
 * results arrive on other threads.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.fenranor.maxme.model.MaxRet
import com.fenranor.maxme.stubs.MaxEngineHost
import com.fenranor.maxme.stubs.ShadowRoomJNI
import java.util.Collections
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The meeting engine over the MaxME stand-in; the scrambled names reach the bodies noted beside each call. */
@RunWith(RobolectricTestRunner::class)
class MeetingEngineImplTest {
    private val executor = Executors.newSingleThreadScheduledExecutor()
    private val engine = MeetingEngineImpl(RuntimeEnvironment.getApplication(), executor, executor)
    /**
     * Listeners add to this list from the executor thread while the test thread reads it. That is
     * why it is synchronized, and why heard(kind) takes its lock while filter iterates it.
     */
    private val heard: MutableList<List<Any?>> = Collections.synchronizedList(ArrayList())

    private val meetingListener = object : IMeetingEngine.MeetingListener {
        override fun onUserJoined(user: IMeetingEngine.MaxMEUser) { heard.add(listOf("joined", user.nickname, user.isSelf)) }
        override fun onQuitCompleted(result: Int) { heard.add(listOf("quit", result)) }
        override fun onDismissMeeting() { heard.add(listOf("dismissed")) }
    }
    private val roleListener = object : IMeetingEngine.RoleListener {
        override fun onUserHandsUp(id: Long, uid: String) { heard.add(listOf("handUp", uid)) }
        override fun onUserPermitSpeaking(id: Long, uid: String) { heard.add(listOf("permitted", uid)) }
    }

    private fun settle() {
        // Runs three rounds. An empty task can only finish after every task queued before it, and
        // awaitIdle then drains the host. Repeating covers work that one side hands to the other
        // after a round. The 5 second get throws TimeoutException if the executor stalls, instead
        // of hanging.
        repeat(3) {
            executor.submit {}.get(5, TimeUnit.SECONDS)
            MaxEngineHost.awaitIdle()
        }
    }

    /**
     * Keeps entries whose first element is the kind. For example, after Bob joins, heard("joined")
     * is [["joined", "Bob", false]].
     */
    private fun heard(kind: String) = synchronized(heard) { heard.filter { it[0] == kind } }

    /** authenticate, then create and join as the JS does. */
    private fun createMeeting(): IMeetingEngine.VcsResult<IMeetingEngine.ConferenceInfo> {
        var auth: MaxRet? = null
        engine.authenticate("token-1", "Alice") { auth = it }
        settle()
        // The !! throws if the authenticate callback did not run during settle.
        assertEquals(0, auth!!.code)
        var result: IMeetingEngine.VcsResult<IMeetingEngine.ConferenceInfo>? = null
        engine.createAndJoinConference("100200300", true, false) { result = it }
        settle()
        return result!!
    }

    @Before fun setUp() {
        MaxEngineHost.reset()
        engine.init("http://127.0.0.1:1/", "")
        // Observers and listeners are in place before settle, so they exist before any test drives
        // the engine.
        engine.registerObservers()
        engine.addMeetingListener(meetingListener)
        engine.addRoleListener(roleListener)
        settle()
    }

    @After fun tearDown() {
        executor.shutdownNow()
    }

    @Test fun createAndJoinResolvesTheMeetingWithSelfAsOrganizer() {
        val result = createMeeting()

        assertEquals(0, result.code)
        val info = result.data!!
        assertEquals("100200300", info.meetingNumber)
        // single fails if no member, or more than one member, is marked isSelf.
        val self = engine.members!!.single { it.isSelf }
        assertEquals(info.meetingUid, self.uid)
        assertEquals(IMeetingEngine.RoleType.ORGANIZER, self.role.type)
        assertTrue(self.role.permissions.contains("muteAllEnable"))
    }

    @Test fun aSecondClientReachesTheMeetingListener() {
        createMeeting()
        ShadowRoomJNI.memberJoins("Bob")
        settle()

        // Bob arrives from the native side, so isSelf is false, and exactly one joined event must
        // be heard.
        assertEquals(listOf("joined", "Bob", false), heard("joined").single())
        assertEquals(2, engine.members!!.size)
    }

    @Test fun raisedHandIsPermitted() {
        createMeeting()
        // memberJoins returns Bob's uid. The hand-raise, the member lookup and permitSpeaking all
        // use it.
        val bob = ShadowRoomJNI.memberJoins("Bob")
        settle()
        ShadowRoomJNI.memberRequestsSpeaking(bob)
        settle()
        assertEquals(listOf("handUp", bob), heard("handUp").single())
        // The raised hand shows both as a RoleListener event and on the member snapshot.
        assertTrue(engine.members!!.single { it.uid == bob }.isHandsUp)

        var permitted: MaxRet? = null
        engine.permitSpeaking(bob) { permitted = it }
        settle()

        assertEquals(0, permitted!!.code)
        assertEquals(listOf("permitted", bob), heard("permitted").single())
    }

    @Test fun leavingCompletesTheQuitAndForgetsTheMembers() {
        createMeeting()
        var left: Int? = null
        engine.leaveMeeting { left = it }
        settle()

        assertEquals(0, left)
        assertEquals(listOf("quit", 0), heard("quit").single())
        // After leaving, members is null rather than an empty list.
        assertNull(engine.members)
    }

    @Test fun dismissingEndsTheMeetingForEveryone() {
        createMeeting()
        var dismissed: Int? = null
        engine.dismissMeeting { dismissed = it }
        settle()

        assertEquals(0, dismissed)
        // Dismissing also completes a quit with result 0, and the meeting listener gets exactly
        // one extra dismissed event.
        assertEquals(listOf("quit", 0), heard("quit").single())
        assertEquals(listOf("dismissed"), heard("dismissed").single())
    }
}
