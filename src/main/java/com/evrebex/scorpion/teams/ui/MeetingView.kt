/*
 * Operations the meeting screen offers its presenter and observers: visibility toggles for panels,
 * tips and bars, text, banner and chat-bubble updates, hand-up member lists, and switching among
 * the video, share and whiteboard fragments.
 */
package com.evrebex.scorpion.teams.ui

import androidx.fragment.app.FragmentActivity
import com.evrebex.scorpion.teams.dagger.meeting.data.AudioFocusType
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.evrebex.scorpion.teams.module.banner.model.BannerInfo
import com.evrebex.scorpion.teams.ui.base.BaseView

interface MeetingView : BaseView {
    /**
     * Returns a FragmentActivity whose support fragment manager MeetingStateObserver reads.
     */
    fun getMeetingContext(): FragmentActivity
    fun setContactListVisible(visible: Boolean)
    fun setReconnectingTipVisible(visible: Boolean)
    fun setMemberListVisible(visible: Boolean)
    fun setScamTipVisible(visible: Boolean)
    fun setVoteViewVisible(visible: Boolean)
    fun setVoteBottomTipVisible(visible: Boolean)
    fun setHostOperationVisible(visible: Boolean)
    fun setVoteCenterTipVisible(visible: Boolean)
    fun setFreeTipVisible(visible: Boolean)
    fun setChatViewVisible(visible: Boolean)
    fun setAudioModeVisible(visible: Boolean)
    fun setVoiceModeVisible(visible: Boolean)
    fun setSelectContactListVisible(visible: Boolean)
    fun setToolbarVisible(visible: Boolean)
    fun setVoteText(title: String)
    fun showBanner(bannerInfo: BannerInfo)
    fun showChatBubble(title: String, content: String)
    fun hideBanner()
    fun showSearchContactList()
    fun hideChatBubble()
    /**
     * Takes the presenter's filtered member list whole rather than a change.
     */
    fun updateHandUpMembers(members: List<MeetingMember>)
    fun showShareSubscribeFragment()
    fun showVideoFragment()
    fun showSharePublishFragment()
    fun onWaitingRoomTipShow(show: Boolean, maxLines: Int, text: String = "")
    /**
     * duration defaults to 500, so ToolbarShowObserver passes only show.
     */
    fun showVoteBottomAnimate(show: Boolean, duration: Long = 500)
    fun onAudioFocusChanged(audioFocusType: AudioFocusType)
    fun showWhiteboardFragment()
    fun setWaitingRoomRemindText(message: String)
    /**
     * BenefitInfoObserver calls this only for reasons of type 1.
     */
    fun showBenefitReason(maxTime: Int, willCloseTime: Int)
}
