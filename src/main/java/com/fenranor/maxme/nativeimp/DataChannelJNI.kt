/*
 * Wraps one native data channel slot. The constructor loads the native library and asks native
 * code for an index, and each Kotlin method forwards its arguments plus that index to a matching
 * external overload. Results come back as MaxRet, or through the MaxDataChannelObserver passed to
 * setObserver. close hands the slot back to native code.
 */
package com.fenranor.maxme.nativeimp

import com.fenranor.maxme.model.MaxDNSConfig
import com.fenranor.maxme.model.MaxRet
import com.fenranor.maxme.observer.MaxDataChannelObserver
import java.io.Closeable

class DataChannelJNI:Closeable {
    /**
     * Slot number from allocDataChannel. It stays -1 only until init runs, and init either stores
     * a non-negative value or throws, so a constructed instance never holds a negative index.
     */
    private var index: Int = -1

    init {
        // 确保native库已加载
        LoadLibrary
        // Order matters here: the library must already be loaded by the line above, or this
        // external call cannot be resolved.
        index = allocDataChannel()
        // A negative index is treated as a failed allocation, and checkIndex turns it into a
        // RuntimeException that aborts construction; for example, allocDataChannel returning -1
        // leads to throwException, and no object is produced.
        checkIndex(index)
    }
    private external fun allocDataChannel(): Int
    private external fun deallocDataChannel(index: Int)
    /**
     * Each public wrapper below only prepends index, so native code knows which channel the call
     * targets.
     */
    fun autoConnect(host: String, token: String, epid: String, loop: Boolean) {
        autoConnect(index, host, token, epid, loop)
    }
    fun broadcast(data: ByteArray): MaxRet {
        return broadcast(index, data)
    }

    fun checkIndex(index: Int) {
        if (index < 0) {
            throwException()
        }
    }
    fun throwException() {
        throw RuntimeException("Runtime error,maybe the number of MaxDataChannel exceeds limit.")
    }

    override fun close() {
        // Frees the native slot for index; because the class is Closeable, an instance can be used
        // in a use block so this runs when the block ends.
        deallocDataChannel(index)
    }

    fun connect(address: String): MaxRet {
        return connect(index, address)
    }

    fun disConnect(): MaxRet {
        return disConnect(index)
    }

    fun lock(lockName: String): MaxRet {
        return lock(index, lockName)
    }

    fun reqHistorySync(customData: String): MaxRet {
        return reqHistorySync(index, customData)
    }

    fun setDNSConfig(configs: Map<Int, MaxDNSConfig>) {
        setDNSConfig(index, configs)
    }

    fun setObserver(observer: MaxDataChannelObserver) {
        setObserver(index, observer)
    }

    fun setRoomId(roomCode: String, roomUuid: String) {
        setRoomId(index, roomCode, roomUuid)
    }

    fun setUuid(uuid: String) {
        setUuid(index, uuid)
    }

    fun unicast(data: ByteArray, toUuid: String): MaxRet {
        return unicast(index, data, toUuid)
    }

    fun unlock(lockName: String): MaxRet {
        return unlock(index, lockName)
    }
    // DataChannel native接口
    external fun autoConnect(index:Int, host: String, token: String, epid: String, loop: Boolean)
    external fun connect(index: Int, address: String): MaxRet
    external fun disConnect(index: Int): MaxRet
    external fun setObserver(index: Int, observer: MaxDataChannelObserver)
    external fun setUuid(index: Int, uuid: String)
    external fun setDNSConfig(index: Int, configs: Map<Int, MaxDNSConfig>)
    external fun broadcast(index: Int, data: ByteArray): MaxRet
    external fun setRoomId(index: Int, roomCode: String, roomUuid: String)
    external fun lock(index: Int, lockName: String): MaxRet
    external fun unlock(index: Int, lockName: String): MaxRet
    external fun unicast(index: Int, data: ByteArray, toUuid: String): MaxRet
    external fun reqHistorySync(index: Int, customData: String): MaxRet
}
