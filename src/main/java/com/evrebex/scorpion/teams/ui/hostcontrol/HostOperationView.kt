package com.evrebex.scorpion.teams.ui.hostcontrol

import com.evrebex.scorpion.teams.ui.base.BaseView

/**
 * @ClassName: <HostOperationView>
 * @Description: 主持人设置页面view
 */
interface HostOperationView : BaseView {

    /**
     * 根据配置设置microphone按钮的可用性
     */
    fun setMicEnabled(enabled: Boolean)

    /**
     * 根据配置设置camera的可用性
     */
    fun setCameraEnabled(enabled: Boolean)

    /**
     * 根据配置设置speaker的可用性
     */
    fun setSpeakerEnabled(enabled: Boolean)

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
    fun setUnmuteSelfEnabled(enabled: Boolean)

    /**
     * 设置录制可用性
     */
    fun setRecordEnabled(enabled: Boolean)

}
