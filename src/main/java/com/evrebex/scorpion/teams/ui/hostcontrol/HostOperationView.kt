package com.evrebex.scorpion.teams.ui.hostcontrol

import com.evrebex.scorpion.teams.ui.base.BaseView

/**
 * @ClassName: <HostOperationView>
 * @Description: 主持人设置页面view
 */
interface HostOperationView : BaseView {

    /**
     * 设置会议锁定开关状态
     */
    fun setLockMeetingChecked(enabled: Boolean)

    /**
     * 设置白板选项开关状态
     */
    fun setWhiteboardChecked(enabled: Boolean)

    /**
     * 设置共享选项开关状态
     */
    fun setShareChecked(enabled: Boolean)

    /**
     * 根据配置设置autoMute的可用性
     */
    fun setAutoMuteType(type: Int)

    /**
     * 设置是否允许参会成员自己重命名
     */
    fun setSelfNicknameChangeEnabled(enabled: Boolean)

    /**
     * 设置等候室可用性
     */
    fun setWaitRoomEnabled(enable: Boolean)

    /**
     * 设置允许参会成员解除自己静音
     */
    fun setUnMuteSelfChecked(enabled: Boolean)

    /**
     * 设置允许参会成员自己开启视频
     */
    fun setTurnOnSelfVideoChecked(enabled: Boolean)

}
