/*
 * Contract through which the meeting-info presenter pushes data. MeetingInfoSheet implements it by
 * showing number, password, topic, lock and signal, and by storing url and gateways for copying.
 */
package com.evrebex.scorpion.teams.ui.dialog.meetinginfo

import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingGateway

interface MeetingInfoView {

    /**
     * 设置会议号
     */
    fun setMeetingNumber(meetingNumber: String)

    /**
     * 设置密码
     */
    fun setPassword(password: String)

    /**
     * 设置网关
     */
    fun setGateways(gateways: ArrayList<MeetingGateway>)

    /**
     * 设置会议 URL
     */
    fun setUrl(url: String)

    /**
     * 展示会议主题
     */
    fun setTopic(topic: String)

    /**
     * 展示锁图标
     */
    fun setLockVisible(lockVisible: Boolean)

    /**
     * 设置信号强度图标
     */
    fun setSignalStrength(signalStrength: Int)
}
