// Stand-in for the native half of com.fenranor.maxme.nativeimp.DataChannelJNI (libmaxme.so) and its
// data server: a loopback channel shared by every channel of the JVM. Channels of one room reach
// each other: broadcast, unicast, named locks and history sync requests; as a server, it hands a
// uuid none of its own traffic.
package com.fenranor.maxme.stubs

import com.fenranor.maxme.model.MaxDNSConfig
import com.fenranor.maxme.model.MaxRet
import com.fenranor.maxme.nativeimp.DataChannelJNI
import com.fenranor.maxme.observer.MaxDataChannelObserver
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(DataChannelJNI::class)
class ShadowDataChannelJNI {
    private class Slot {
        var uuid = ""
        var roomCode = ""
        var roomUuid = ""
        var address = ""
        var connected = false
        var observer: MaxDataChannelObserver? = null
        var dns: Map<Int, MaxDNSConfig> = emptyMap()
    }

    @Implementation
    fun allocDataChannel(): Int = synchronized(slots) {
        val free = slots.indexOfFirst { it == null }
        if (free >= 0) slots[free] = Slot()
        free
    }

    @Implementation
    fun deallocDataChannel(index: Int) {
        synchronized(slots) {
            if (slots.getOrNull(index)?.connected == true) disconnect(index)
            if (index in slots.indices) slots[index] = null
        }
    }

    @Implementation fun setUuid(index: Int, uuid: String) { slot(index)?.uuid = uuid }

    @Implementation
    fun setRoomId(index: Int, roomCode: String, roomUuid: String) {
        slot(index)?.apply {
            this.roomCode = roomCode
            this.roomUuid = roomUuid
        }
    }

    @Implementation fun setObserver(index: Int, observer: MaxDataChannelObserver) { slot(index)?.observer = observer }

    @Implementation fun setDNSConfig(index: Int, configs: Map<Int, MaxDNSConfig>) { slot(index)?.dns = HashMap(configs) }

    @Implementation
    fun connect(index: Int, address: String): MaxRet {
        val me = slot(index) ?: return fail("no channel $index")
        if (address.isEmpty()) return fail("empty address")
        synchronized(slots) {
            me.address = address
            me.connected = true
        }
        post(me) {
            onServerConnected()
            onSyncDataSucceed(true)
        }
        return ok()
    }

    @Implementation
    fun autoConnect(index: Int, host: String, token: String, epid: String, loop: Boolean) {
        slot(index)?.let { if (it.uuid.isEmpty()) it.uuid = epid }
        connect(index, host)
    }

    @Implementation
    fun disConnect(index: Int): MaxRet {
        synchronized(slots) {
            if (slot(index)?.connected != true) return fail("not connected")
            disconnect(index)
        }
        return ok()
    }

    @Implementation
    fun broadcast(index: Int, data: ByteArray): MaxRet {
        val me = connected(index) ?: return fail("not connected")
        val copy = data.copyOf()
        peers(me).forEach { post(it) { onBroadcast(copy, me.uuid) } }
        return ok()
    }

    @Implementation
    fun unicast(index: Int, data: ByteArray, toUuid: String): MaxRet {
        val me = connected(index) ?: return fail("not connected")
        val to = peers(me).filter { it.uuid == toUuid }
        if (to.isEmpty()) return fail("no member $toUuid")
        val copy = data.copyOf()
        to.forEach { post(it) { onUnicast(copy, me.uuid) } }
        return ok()
    }

    /** The lock goes to the first to ask; the others are told, and later askers fail until it is unlocked. */
    @Implementation
    fun lock(index: Int, lockName: String): MaxRet {
        val me = connected(index) ?: return fail("not connected")
        val key = me.roomUuid to lockName
        val granted = synchronized(slots) {
            val owner = locks[key]
            if (owner == null || owner === me) {
                locks[key] = me
                true
            } else false
        }
        if (granted) {
            post(me) { onLockSucceed(lockName) }
            peers(me).forEach { post(it) { onLockNotification(me.uuid, lockName) } }
        } else {
            post(me) { onLockFail(lockName) }
        }
        return ok()
    }

    @Implementation
    fun unlock(index: Int, lockName: String): MaxRet {
        val me = connected(index) ?: return fail("not connected")
        val released = synchronized(slots) { locks.remove(me.roomUuid to lockName, me) }
        if (released) {
            post(me) { onUnlockSucceed(lockName) }
            peers(me).forEach { post(it) { onUnlockNotification(me.uuid, lockName) } }
        } else {
            post(me) { onUnlockFail(lockName) }
        }
        return ok()
    }

    @Implementation
    fun reqHistorySync(index: Int, customData: String): MaxRet {
        val me = connected(index) ?: return fail("not connected")
        peers(me).forEach { post(it) { onHistorySyncReq(customData, me.uuid) } }
        return ok()
    }

    companion object {
        /** The SDK serves at most this many channels at once. */
        const val MAX_CHANNELS = 8
        private val slots = arrayOfNulls<Slot>(MAX_CHANNELS)
        private val locks = HashMap<Pair<String, String>, Slot>()

        private fun slot(index: Int): Slot? = synchronized(slots) { slots.getOrNull(index) }

        private fun connected(index: Int): Slot? = slot(index)?.takeIf { it.connected }

        private fun peers(me: Slot): List<Slot> = synchronized(slots) {
            slots.filterNotNull().filter { it.uuid != me.uuid && it.connected && it.roomUuid == me.roomUuid }
        }

        private fun post(to: Slot, event: MaxDataChannelObserver.() -> Unit) {
            MaxEngineHost.post { to.observer?.event() }
        }

        /** Drops the channel from its room: its locks are released (the others are told) and it is told it is disconnected. */
        private fun disconnect(index: Int) {
            val me = slots[index] ?: return
            val held = locks.filterValues { it === me }.keys.toList()
            held.forEach { locks.remove(it) }
            val others = peers(me)
            me.connected = false
            post(me) { onServerDisConnected() }
            others.forEach { peer ->
                held.forEach { (_, name) -> post(peer) { onUnlockNotification(me.uuid, name) } }
                post(peer) { onDisconnectedNotification(me.uuid) }
            }
        }

        private fun ok() = ShadowApiEngineJNI.ret(0, "")

        private fun fail(msg: String) = ShadowApiEngineJNI.ret(-1, msg)

        fun reset() {
            synchronized(slots) {
                slots.fill(null)
                locks.clear()
            }
        }
    }
}
