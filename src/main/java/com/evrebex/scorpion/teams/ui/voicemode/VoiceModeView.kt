package com.evrebex.scorpion.teams.ui.voicemode

import com.evrebex.scorpion.teams.dagger.meeting.data.AudioFocusType
import com.evrebex.scorpion.teams.ui.base.BaseView

/**
 * Screen contract driven by the presenter. Each setter updates one part of the voice mode UI.
 */
interface VoiceModeView : BaseView {
    /**
     * 设置 开始结束 音频 视图
     * @return Unit
     * @param micEnabled 麦克风开关状态：打开，关闭
     */
    fun setMicOpen(micEnabled: Boolean)

    /**
     * 设置麦克风音量等级
     * @param level Int 音量等级标识
     */
    fun setMicLevel(level: Int)

    /**
     * 设置音频焦点状态
     * @param focusType AudioFocusType
     */
    fun setFocusStatus(focusType: AudioFocusType)

    /**
     * 设置 分享者
     * @param name String 分享者姓名（或者标识）
     * @return Unit
     */
    fun setMemberName(name: String)

    /**
     * Shows the current speaker's name. The fragment cuts it to 20 characters.
     */
    fun setSpeakerName(nickName: String)

    /**
     * 是否显示 分享者
     * @param visibility Boolean
     * @return Unit
     */
    fun setNameVisible(visibility: Boolean)
}
