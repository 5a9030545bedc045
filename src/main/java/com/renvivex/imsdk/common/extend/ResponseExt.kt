/*
 * Helpers for native responses: one returns a successful response or throws, the other maps a join
 * result's mute value to MuteStatus.
 */
package com.renvivex.imsdk.common.extend

import com.renvivex.imsdk.common.bean.MuteStatus
import com.renvivex.imsdk.common.error.BaseResponseException
import com.renvivex.rtmq.base.jni.BaseResponse
import com.renvivex.rtmq.im.jni.JoinRoomResponse

internal fun <T : BaseResponse> T?.requireSuccessful(): T {
    // For a null receiver the check is null == true, which is false, so null also throws.
    if (this?.isSuccessful == true) return this
    else throw BaseResponseException(this)
}

internal fun JoinRoomResponse.toMuteStatus(): MuteStatus {
    return MuteStatus.valueOf(muteStatus)
}
