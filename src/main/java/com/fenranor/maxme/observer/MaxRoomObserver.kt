/*
 * Callbacks for room-level events: signal and media connection states, and members joining,
 * leaving or arriving as a full list. They also cover extension state transitions with previous
 * and current values, layout, errors, end of session, view settings, virtual room updates,
 * multi-stream info, network signal, poor device performance and media pattern.
 */
package com.fenranor.maxme.observer

import com.fenranor.maxme.model.MaxConnectionState
import com.fenranor.maxme.model.MaxLeaveReason
import com.fenranor.maxme.model.MaxMediaPattern
import com.fenranor.maxme.model.MaxMediaType
import com.fenranor.maxme.model.MaxMember
import com.fenranor.maxme.model.MaxPerformanceType
import com.fenranor.maxme.model.MaxViewSetting

interface MaxRoomObserver {

    fun onSignalConnectionState(status: MaxConnectionState)

    fun onUserJoin(member: MaxMember)

    fun onUserLeave(
        uuid: String,
        reason: MaxLeaveReason
    )

    fun onMembers(members: Array<MaxMember>)

    fun onMediaConnectionState(type: MaxMediaType, status: MaxConnectionState)

    fun onExtStateUpdate(
        uuid: String,
        preState: String,
        curState: String
    )

    fun onLayoutChanged(layout: String)

    fun onError(code: Int, details: String)

    fun onEndUp()

    fun onModeSettingUpdate(setting: MaxViewSetting)

    fun onVirtualRoomUpdate(name: String, password: String)

    fun onMultiStreamChanged(uuid: String, multiStreamInfo: ArrayList<Int>)

    fun onNetworkSignal(uuid: String, signal: Int)

    fun onDevicePerformancePoor(type: MaxPerformanceType)

    fun onMediaPattern(pattern: MaxMediaPattern, uuid: String)

    /**
     * This is the only method with a default empty body, so an implementer may leave unhandled
     * topics alone; every other method here must be overridden.
     */
    fun onUnhandleMessageReceived(topic: String, bodyJson: String) {}
}
