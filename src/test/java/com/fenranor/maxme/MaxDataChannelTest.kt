/*
 * Checks MaxDataChannel between channels in one room on the engine host: connect then sync,
 * broadcast delivery, the named lock protocol and unicast to an unknown uuid. channel() builds
 * each channel with the same room and a Recorder observer. Callbacks arrive asynchronously, so
 * tests drain the host before and after use closes the channels, and only then read the recorded
 * events.
 */
package com.fenranor.maxme

import com.fenranor.maxme.observer.MaxDataChannelObserver
import com.fenranor.maxme.stubs.MaxEngineHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class MaxDataChannelTest {
    /** Records each callback as one line. */
    private class Recorder : MaxDataChannelObserver {
        /**
         * A synchronized list, so adds from callbacks and reads by the test do not interleave
         * badly.
         */
        val events: MutableList<String> = Collections.synchronizedList(ArrayList())
        override fun onServerConnected() { events.add("connected") }
        /**
         * Reconnecting and error callbacks are not recorded, so they never appear in the expected
         * lists.
         */
        override fun onServerReconnecting() {}
        override fun onServerDisConnected() { events.add("disconnected") }
        override fun onSyncDataSucceed(noNeedWaitSync: Boolean) { events.add("synced") }
        override fun onHistorySyncReq(data: String, fromId: String) { events.add("history $data from $fromId") }
        override fun onUnicast(data: ByteArray, uuid: String) { events.add("unicast ${String(data)} from $uuid") }
        override fun onBroadcast(data: ByteArray, uuid: String) { events.add("broadcast ${String(data)} from $uuid") }
        override fun onError(errorCode: Int) {}
        override fun onLockNotification(uuid: String, lockName: String) { events.add("locked $lockName by $uuid") }
        override fun onUnlockNotification(uuid: String, lockName: String) { events.add("unlocked $lockName by $uuid") }
        override fun onLockSucceed(lockName: String) { events.add("lock ok $lockName") }
        override fun onUnlockSucceed(lockName: String) { events.add("unlock ok $lockName") }
        override fun onLockFail(lockName: String) { events.add("lock fail $lockName") }
        override fun onUnlockFail(lockName: String) { events.add("unlock fail $lockName") }
        override fun onDisconnectedNotification(uid: String) { events.add("gone $uid") }
    }

    /**
     * Every channel gets the same room number and id so all of them meet in one room, and the uuid
     * names the member. A connect code other than 0 fails the test at once.
     */
    private fun channel(uuid: String, recorder: Recorder) = MaxDataChannel().apply {
        setUuid(uuid)
        setRoomId("123", "room-1")
        setObserver(recorder)
        assertEquals(0, connect("ws://127.0.0.1:1").code)
    }

    @Before fun setUp() {
        MaxEngineHost.reset()
    }

    @Test fun broadcastReachesTheOtherChannel() {
        val a = Recorder()
        val b = Recorder()
        channel("ua", a).use { ca ->
            channel("ub", b).use {
                assertEquals(0, ca.broadcast("hi".toByteArray()).code)
                MaxEngineHost.awaitIdle()
            }
        }
        MaxEngineHost.awaitIdle() // the close events of both channels land before the lists are read
        // take limits the check to the leading events, so close events later in each list do not
        // matter. The receiver sees its own connect and sync, then the broadcast tagged with the
        // sender's uuid.
        assertEquals(listOf("connected", "synced", "broadcast hi from ua"), b.events.take(3))
        assertEquals(listOf("connected", "synced"), a.events.take(2))
    }

    @Test fun lockHeldByOneIsRefusedToTheOtherUntilUnlocked() {
        val a = Recorder()
        val b = Recorder()
        channel("ua", a).use { ca ->
            channel("ub", b).use { cb ->
                MaxEngineHost.awaitIdle()
                // Connection events are drained and dropped first, so only lock traffic is
                // compared.
                a.events.clear(); b.events.clear()
                ca.lock("page")
                cb.lock("page")
                cb.unlock("page")
                ca.unlock("page")
                cb.lock("page")
                MaxEngineHost.awaitIdle()
            }
        }
        MaxEngineHost.awaitIdle() // the close events of both channels land before the lists are read
        assertEquals(listOf("lock ok page", "unlock ok page", "locked page by ub"), a.events.take(3))
        // Trace: ua's lock succeeds and ub is told of it. ub's lock fails, and its unlock fails
        // because it holds nothing. ua's unlock succeeds and ub is told. ub's lock then succeeds
        // and ua is told it is locked by ub.
        assertEquals(listOf("locked page by ua", "lock fail page", "unlock fail page", "unlocked page by ua", "lock ok page"), b.events.take(5))
    }

    @Test fun unicastToAnAbsentMemberFails() {
        channel("ua", Recorder()).use {
            // A uuid with no member in the room gives a nonzero code.
            assertNotEquals(0, it.unicast("x".toByteArray(), "nobody").code)
        }
    }
}
