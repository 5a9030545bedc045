/*
 * Callbacks for video events. Some are keyed by user uuid and others, in the active-video group,
 * by an integer render or active id. They cover frame size, first frame ready, view status and
 * user changes, requests to turn video on and their rejection, mute and unmute with a camera state
 * reason, network quality, and the size of the first captured frame.
 */
package com.fenranor.maxme.observer

import com.fenranor.maxme.model.MaxCameraStateReason
import com.fenranor.maxme.model.MaxNetworkDirection
import com.fenranor.maxme.model.MaxNetworkQuality

interface MaxVideoObserver {

    fun onVideoFrameSize(
        uuid: String,
        newWidth: Int,
        newHeight: Int
    )

    fun onVideoFirstFrameReady(uuid: String)

    /**
     * An overload of the method above that adds a stream index. Neither form has a default body,
     * so an implementer must override both.
     */
    fun onVideoFirstFrameReady(uuid: String, streamIndex: Int)

    fun onVideoStatusChanged(
        user: String,
        viewId: Int,
        state: Int
    )

    fun onRequestTurnOnVideo(
        operationTime: Long,
        fromUuid: String,
        fromUserId: String,
        fromNickname: String,
        autoAccept: Boolean
    )

    fun onRejectTurnOnVideo(operationTime: Long, fromUuid: String)

    /**
     * The operator ids come before the target uuid here, the reverse of the order in the audio
     * mute callbacks.
     */
    fun onVideoMuted(
        operatorUuid: String,
        operatorUserId: String,
        operatorNickname: String,
        uuid: String,
        reason: MaxCameraStateReason
    )

    fun onVideoUnmuted(
        operatorUuid: String,
        operatorUserId: String,
        operatorNickname: String,
        uuid: String,
        reason: MaxCameraStateReason
    )

    fun onVideoNetStatus(status: MaxNetworkQuality, reason: MaxNetworkDirection)

    fun onVideoQuality(uuid: String, status: MaxNetworkQuality, reason: MaxNetworkDirection)

    fun onVideoUserChanged(newUser: String, oldUser: String, viewId: Int)

    fun onCapturerFirstFrameArrived(width: Int, height: Int)

    fun onActiveVideoEnabled(
        activeId: Int,
        uuid: String,
        enabled: Boolean
    )

    fun onActiveVideoFirstFrameReady(renderId: Int)

    fun onActiveVideoQuality(
        renderId: Int,
        status: MaxNetworkQuality,
        reason: MaxNetworkDirection
    )

    fun onActiveVideoFrameSize(
        renderId: Int,
        newWidth: Int,
        newHeight: Int
    )

    fun onActiveVideoSource(renderId: Int, uuid: String)

}
