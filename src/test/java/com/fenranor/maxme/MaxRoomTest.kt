/*
 * Tests the MaxApiEngine room API under Robolectric by checking what its observers and callbacks
 * report. setUp resets MaxEngineHost and authenticates, then registers one dynamic proxy as all
 * four observers, so every observer call goes into the shared events list. The callbacks that cb
 * builds record into the same list. Each test makes room calls, lets ShadowRoomJNI add members or
 * plan limits, and calls MaxEngineHost.awaitIdle before it reads events by name through named.
 */
package com.fenranor.maxme

import com.fenranor.maxme.model.MaxBenefitInfo
import com.fenranor.maxme.model.MaxBenefitMsgType
import com.fenranor.maxme.model.MaxCallback
import com.fenranor.maxme.model.MaxJoinOption
import com.fenranor.maxme.model.MaxMember
import com.fenranor.maxme.model.MaxRet
import com.fenranor.maxme.model.MaxRoleReason
import com.fenranor.maxme.model.MaxRoleType
import com.fenranor.maxme.model.RoleDetail
import com.fenranor.maxme.observer.MaxAudioObserver
import com.fenranor.maxme.observer.MaxBenefitObserver
import com.fenranor.maxme.observer.MaxRoleObserver
import com.fenranor.maxme.observer.MaxRoomObserver
import com.fenranor.maxme.stubs.MaxEngineHost
import com.fenranor.maxme.stubs.ShadowRoomJNI
import java.lang.reflect.Proxy
import java.util.Collections
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MaxRoomTest {
    /** Every observer call and callback, in order: name and arguments. */
    private val events: MutableList<Pair<String, List<Any?>>> = Collections.synchronizedList(ArrayList())
    private val room = MaxApiEngine.room()

    /**
     * Records the result code with the room number read when the callback runs, not when the call
     * was made, so a callback after leave sees the empty room number.
     */
    private fun cb(name: String) = object : MaxCallback {
        override fun callback(ret: MaxRet) { events.add(name to listOf(ret.code, room.getRoomInfo()?.no)) }
    }

    /**
     * Holds the list's own lock while filtering, because iterating a synchronizedList requires it;
     * returns each matching entry's arguments oldest first, or an empty list when none matched.
     */
    private fun named(name: String) = synchronized(events) { events.filter { it.first == name }.map { it.second } }

    /**
     * Takes the latest onMembers report after the engine goes idle; single() throws unless that
     * report holds exactly one member, the creator.
     */
    private fun create(): MaxMember {
        room.create(MaxJoinOption().apply { no = "100200300"; topic = "Weekly" }, cb("create"))
        MaxEngineHost.awaitIdle()
        return (named("onMembers").last()[0] as Array<*>).map { it as MaxMember }.single()
    }

    @Before fun setUp() {
        MaxEngineHost.reset()
        MaxApiEngine.authenticate("token-1", "Alice")
        // args is null for methods without parameters and is then stored as an empty list; each
        // recorded entry keeps the observer method's own name.
        val recorder = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(
            MaxRoomObserver::class.java, MaxRoleObserver::class.java, MaxAudioObserver::class.java, MaxBenefitObserver::class.java
        )) { _, method, args -> events.add(method.name to (args?.toList() ?: emptyList())); null }
        room.setRoomObserver(recorder as MaxRoomObserver)
        room.setRoleObserver(recorder as MaxRoleObserver)
        room.setAudioObserver(recorder as MaxAudioObserver)
        room.setBenefitObserver(recorder as MaxBenefitObserver)
    }

    @Test fun createMakesSelfOrganizerWithHostPermissions() {
        val self = create()

        assertEquals(listOf(0, "100200300"), named("create").single())
        // The create callback must come before both connection-state reports, not after them.
        assertEquals(listOf("create", "onSignalConnectionState", "onMediaConnectionState"), events.take(3).map { it.first })
        assertTrue(self.self)
        assertEquals(MaxRoleType.ROLE_ORGANIZER, self.role.type)
        assertEquals("token-1", room.getRoomInfo()!!.owner)
        val permissions = named("onPermissions").single()
        assertEquals(self.uuid, permissions[0])
        // containsAll lets the permission list hold more entries than the three checked.
        assertTrue((permissions[1] as List<*>).containsAll(listOf("muteAllEnable", "lockedEnable", "waitingRoomEnable")))
    }

    @Test fun joinedMemberIsAppointedHostAndEveryoneIsMuted() {
        val self = create()
        // memberJoins returns the new member's uuid, which appointHost and the RoleDetail check
        // use.
        val bob = ShadowRoomJNI.memberJoins("Bob")
        MaxEngineHost.awaitIdle()
        assertEquals("Bob", (named("onUserJoin").single()[0] as MaxMember).nickName)

        room.appointHost(bob, cb("appoint"))
        room.muteAll(false, false, cb("muteAll"))
        MaxEngineHost.awaitIdle()

        assertEquals(0, named("appoint").single()[0])
        // The latest onRole report must carry exactly one RoleDetail: the appointed member, with
        // fromUuid naming the organizer who appointed them.
        val detail = (named("onRole").last()[0] as Array<*>).single() as RoleDetail
        assertEquals(bob, detail.uuid)
        assertEquals(self.uuid, detail.fromUuid)
        assertEquals(MaxRoleType.ROLE_HOST, detail.role.type)
        assertEquals(MaxRoleReason.REASON_MANUAL_SET, detail.role.reason)
        // The first argument is a set holding only the creator's uuid, followed by the creator's
        // uuid, user id and nickname.
        assertEquals(listOf(setOf(self.uuid), self.uuid, "token-1", "Alice"), named("onAudioMutedAll").single())
    }

    @Test fun leaveClearsTheMeeting() {
        create()
        room.leave(cb("leave"))
        MaxEngineHost.awaitIdle()

        assertEquals(listOf(0, ""), named("leave").single())
        // After leave, getActiveId is -1, and rejoining the same number fails with CODE_NOT_FOUND,
        // so the meeting no longer exists.
        assertEquals(-1, room.getActiveId())
        room.join(MaxJoinOption().apply { no = "100200300" }, cb("rejoin"))
        MaxEngineHost.awaitIdle()
        assertEquals(ShadowRoomJNI.CODE_NOT_FOUND, named("rejoin").single()[0])
    }

    @Test fun sessionLimitEndsTheMeetingWithTheExpiredMessage() {
        // With a 2-second session and a warning at 1 second, WILL_EXPIRED must come before
        // EXPIRED; the loop below waits up to 5 seconds for onEndUp, which is past the 2-second
        // limit.
        ShadowRoomJNI.planMaxSessionSeconds = 2
        ShadowRoomJNI.planWillCloseSeconds = 1
        create()
        val end = System.currentTimeMillis() + 5000
        while (named("onEndUp").isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20)
        MaxEngineHost.awaitIdle()

        val benefits = named("onBenefitMsg")
        assertEquals(listOf(MaxBenefitMsgType.WILL_EXPIRED, MaxBenefitMsgType.EXPIRED), benefits.map { it[0] })
        val expired = benefits[1][1] as MaxBenefitInfo
        assertTrue(expired.close)
        assertEquals("100200300", expired.roomNo)
        // maxTime reports the planMaxSessionSeconds value set above.
        assertEquals(2, expired.reason.maxTime)
        assertEquals(1, named("onEndUp").size)
        assertEquals("", room.getRoomInfo()!!.no)
    }

    @Test fun viewerIsRefusedHostActions() {
        // The meeting is opened by ShadowRoomJNI, not by this user, so joining it gives no host
        // rights; a wrong password is refused with CODE_FORBIDDEN.
        ShadowRoomJNI.openMeeting("555", "Town hall", password = "pw")
        room.join(MaxJoinOption().apply { no = "555"; password = "bad" }, cb("badJoin"))
        room.join(MaxJoinOption().apply { no = "555"; password = "pw" }, cb("join"))
        // muteAll is issued right after the joins without waiting, and it is refused with the same
        // CODE_FORBIDDEN as the bad password.
        room.muteAll(true, true, cb("muteAll"))
        MaxEngineHost.awaitIdle()

        assertEquals(ShadowRoomJNI.CODE_FORBIDDEN, named("badJoin").single()[0])
        assertEquals(listOf(0, "555"), named("join").single())
        assertEquals(ShadowRoomJNI.CODE_FORBIDDEN, named("muteAll").single()[0])
    }

    @Test fun afterTransferringTheRoleSelfMayNotUnmuteWhileAllAreMuted() {
        val self = create()
        val bob = ShadowRoomJNI.memberJoins("Bob")
        room.muteAll(false, false, cb("muteAll"))
        // muteAll is queued before transferRole, so everyone is already muted when self becomes a
        // viewer, and unmuteLocalMic then returns false.
        room.transferRole(bob, cb("transfer"))
        MaxEngineHost.awaitIdle()

        val details = (named("onRole").last()[0] as Array<*>).map { it as RoleDetail }
        // The transfer reports two details in this order: the new organizer first, then the former
        // organizer as viewer.
        assertEquals(listOf(bob to MaxRoleType.ROLE_ORGANIZER, self.uuid to MaxRoleType.ROLE_VIEWER), details.map { it.uuid to it.role.type })
        assertTrue(details.all { it.role.reason == MaxRoleReason.REASON_MANUAL_TRANSFER })
        assertFalse(room.unmuteLocalMic())
    }
}
