/*
 * Holds the state behind a desktop-share video tile. It pushes a meeting member's details to a
 * DesktopSubscribeView2 and forwards the subscription, size and sharing flags to ScreenShareStore.
 * It also relays online status through an Rx subject. view and meeting are set from outside and
 * may be null; then syncing does nothing.
 */
package com.evrebex.scorpion.teams.ui.desktopsubsribe.video

import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.ScreenShareStore
import com.evrebex.scorpion.teams.ui.videomodel.VideoItemModel
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

open class DesktopSubscribePresenter(
    private val desktopSubscribeInfo: ScreenShareStore,
    private val meetingInfo: MeetingStateStore
) {
    /**
     * 是否在线
     */
    private val onlineSubject: PublishSubject<Boolean> = PublishSubject.create()
    var view: DesktopSubscribeView2? = null
    var meeting: VideoItemModel? = null

    val isActiveVideoFirstFrameRendered: Boolean
        get() = meetingInfo.isActiveVideoFirstFrameRendered

    fun syncViewFromMeeting() {
        meeting?.let {
            it.member?.let { member ->
                view?.setNickName(member.getNicknameValue())
                view?.setUserInfo(
                    member.avatar,
                    member.getNicknameValue(),
                    member.platform
                )
                view?.setMicOn(member.isAudioEnabled())
                // The mic level is pushed only while audio is enabled and is left untouched while
                // the member is muted.
                if (member.isAudioEnabled()) {
                    view?.setMicLevel(member.getVolumeLevel())
                }

                view?.setBadNetworkVisible(member.isNetworkQualityBad())
                // The main-venue badge shows when the member's uid matches the store's
                // mainVenueUid.
                view?.setMainVenueVisible(member.uid == meetingInfo.mainVenueUid)
                view?.setRoleInfo(member.getRole())
                view?.setSpeakerEnabled(enabled = member.isSpeakerEnabled())
            }

        }
    }

    fun toggleSubscribe() {
        // Flips the store's current show flag through setShowShareVideo rather than writing the
        // field directly.
        desktopSubscribeInfo.setShowShareVideo(!desktopSubscribeInfo.currentShowShareVideo)
    }

    /**
     * The parameter order is height, then width.
     */
    fun setVideoSize(
        height: Int,
        width: Int
    ) {
        desktopSubscribeInfo.videoHeight = height
        desktopSubscribeInfo.videoWidth = width
    }


    fun getVideoWidth() = desktopSubscribeInfo.videoWidth


    fun getVideoHeight() = desktopSubscribeInfo.videoHeight

    fun isDesktopSubscribed() = desktopSubscribeInfo.sharing

    fun setSubscribeState(state: Boolean) {
        desktopSubscribeInfo.sharing = state
    }

    fun publishState(state: Boolean) {
        onlineSubject.onNext(state)
    }

    fun getOnlineObservable(): Observable<Boolean> {
        return onlineSubject
    }

    companion object {
    }
}
