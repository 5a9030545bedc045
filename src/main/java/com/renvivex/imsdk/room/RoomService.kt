package com.renvivex.imsdk.room

import androidx.annotation.WorkerThread
import com.renvivex.imsdk.common.bean.MuteStatus
import com.renvivex.imsdk.common.extend.requireSuccessful
import com.renvivex.imsdk.common.extend.toMuteStatus
import com.renvivex.rtmq.im.jni.RtmqIM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 房间相关的操作对象
 */
class RoomService {
    /**
     * 加入房间，所有的房间操作，只有在加入房间成功之后才有意义。
     *
     * @param roomId 房间ID
     * @param password 房间密码
     * @param ext 扩展信息
     * @return 房间禁言信息
     */
    @WorkerThread
    fun joinRoom(roomId: Long, password: String, ext: String?): MuteStatus {
        // The response is converted to MuteStatus only after requireSuccessful returns.
        val response = RtmqIM.JoinRoom(roomId, password, ext ?: "")
        response.requireSuccessful()
        return response.toMuteStatus()
    }

    /*** 退出房间 */
    suspend fun quitRoomAsync(roomId: Long) {
        // This wraps the blocking quitRoom in withContext on Dispatchers.IO, for callers running in
        // coroutines.
        withContext(Dispatchers.IO) { quitRoom(roomId) }
    }

    @WorkerThread
    fun quitRoom(roomId: Long) {
        RtmqIM.QuitRoom(roomId).requireSuccessful()
    }
}
