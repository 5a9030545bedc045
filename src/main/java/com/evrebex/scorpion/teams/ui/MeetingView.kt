package com.evrebex.scorpion.teams.ui

import androidx.fragment.app.FragmentActivity
import com.evrebex.scorpion.teams.dagger.meeting.data.AudioFocusType
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.evrebex.scorpion.teams.module.banner.model.BannerInfo
import com.evrebex.scorpion.teams.ui.base.BaseView

/**
 * The presenter holds this view as nullable and calls it with ?., so every call is skipped while
 * no view is attached.
 */
interface MeetingView : BaseView {
    fun getMeetingContext(): FragmentActivity
    fun setMuteVisible(visible: Boolean)
    fun setCameraVisible(visible: Boolean)
    fun setShareVisible(visible: Boolean)
    fun setSpeakerVisible(visible: Boolean)
    fun setInviteVisible(visible: Boolean)
    fun setLeaveVisible(visible: Boolean)
    fun setSettingsVisible(visible: Boolean)
    fun setChatVisible(visible: Boolean)
    fun setRecordingVisible(visible: Boolean)
    fun setShareScreenVisible(visible: Boolean)
    fun setAudioModeVisible(visible: Boolean)
    fun setVoiceModeVisible(visible: Boolean)
    fun setWaitingRoomVisible(visible: Boolean)
    fun setToolbarVisible(visible: Boolean)
    fun setMeetingTitle(title: String)
    fun showBanner(bannerInfo: BannerInfo)
    fun showNotice(title: String, content: String)
    fun refreshMeetingInfo()
    fun refreshMemberPanel()
    fun showCaptureDialog()
    fun updateMemberList(members: List<MeetingMember>)
    fun finishMeeting()
    fun leaveMeeting()
    fun showWaitingRoomPopup()
    /**
     * text defaults to empty, so callers may pass only show and maxLines.
     */
    fun onWaitingRoomTipShow(show: Boolean, maxLines: Int, text: String = "")
    /**
     * duration defaults to 500. ToolbarShowObserver relies on the default.
     */
    fun showVoteBottomAnimate(show: Boolean, duration: Long = 500)
    fun onAudioFocusChanged(audioFocusType: AudioFocusType)
    fun hideDialogs()
    fun showErrorToast(message: String)
    /**
     * Receives maxTime and willCloseTime unchanged from a BenefitInfoReason whose type2 is 1.
     */
    fun showBenefitReason(maxTime: Int, willCloseTime: Int)
}
