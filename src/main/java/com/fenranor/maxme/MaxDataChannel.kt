package com.fenranor.maxme

import com.fenranor.maxme.model.MaxDNSConfig
import com.fenranor.maxme.model.MaxRet
import com.fenranor.maxme.nativeimp.DataChannelJNI
import com.fenranor.maxme.observer.MaxDataChannelObserver
import java.io.Closeable

/**
 * Wraps one DataChannelJNI. close() is forwarded to it, so the channel can be used with use { } or
 * closed when done.
 */
class MaxDataChannel : Closeable {
    var _channel = DataChannelJNI()

    /**
     * 设置 channel的UUID
     * @param uuid 为会控内成员的UUID
     */
    fun setUuid(uuid: String) {
        _channel.setUuid(uuid)
    }

    fun setRoomId(roomCode: String, roomUuid: String) {
        _channel.setRoomId(roomCode, roomUuid)
    }

    /**
     * 设置 channe观察者
     * @param observer 为观察这个实例
     */
    fun setObserver(observer: MaxDataChannelObserver) {
        _channel.setObserver(observer)
    }

    /**
     * 数据频道连接频道
     * @param address 为频道连接地址
     */
    fun connect(address: String): MaxRet {
        return _channel.connect(address)
    }

    /**
     * Unlike connect, this returns no MaxRet, so the caller gets no result from this call.
     */
    fun autoConnect(host: String, token: String, epid: String, loop: Boolean) {
        _channel.autoConnect(host, token, epid, loop)
    }

    /**
     * 频道断开
     */
    fun disConnect(): MaxRet {
        return _channel.disConnect()
    }

    /**
     * 单播数据发送
     * @param data 为数据
     * @param toUuid 为接受人UUID
     */
    fun unicast(data: ByteArray, toUuid: String): MaxRet {
        // toUuid is a room member UUID, the same kind of value passed to setUuid.
        return _channel.unicast(data, toUuid)
    }

    /**
     * 广播数据发送
     * @param data 为数据
     */
    fun broadcast(data: ByteArray): MaxRet {
        return _channel.broadcast(data)
    }

    /**
     * 加锁
     * @param lockName 为锁名
     */
    fun lock(lockName: String): MaxRet {
        return _channel.lock(lockName)
    }

    /**
     * 解锁
     * @param lockName 为锁名
     */
    fun unlock(lockName: String): MaxRet {
        return _channel.unlock(lockName)
    }

    /**
     * 同步历史数据
     * @param customData 为自定义数据
     */
    fun reqHistorySync(customData: String): MaxRet {
        return _channel.reqHistorySync(customData)
    }

    /**
     * 设置DNS配置
     */
    fun setDNSConfig(configs: Map<Int, MaxDNSConfig>) {
        _channel.setDNSConfig(configs)
    }

    override fun close() {
        _channel.close()
    }
}
