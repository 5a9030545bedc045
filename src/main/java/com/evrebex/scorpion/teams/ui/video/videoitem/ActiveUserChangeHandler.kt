/*
 * Rebinds this tile to the member whose uid is reported as the active user, then refreshes the
 * nickname, avatar, volume, role, speaker, network and main-venue indicators from that member. A
 * uid not found in the meeting's members changes nothing, so the tile keeps showing the previous
 * member.
 */
package com.evrebex.scorpion.teams.ui.video.videoitem

import com.evrebex.scorpion.teams.ui.videomodel.VideoViewType
import com.synevel.logger.Logger
import io.reactivex.disposables.CompositeDisposable

internal class ActiveUserChangeHandler(
    private val presenter: VideoItemPresenter,
) : (String) -> Unit {
    override fun invoke(activeUserUid: String) {
        onActiveUserUidChanged(activeUserUid)
    }

    fun onActiveUserUidChanged(activeUserUid: String) {
        // The lookup is by uid in meetingInfo.members, and if uids repeat the first match is used.
        val activeUser = presenter.meetingInfo.members.find { it.uid == activeUserUid }
        Logger.warn("active user changed to $activeUserUid activeUser: $activeUser")
        if (activeUser != null) {
            presenter.getItemData().member = activeUser
            // The previous member's subscriptions are disposed before the new member's state is
            // bound, so updates for the old member stop reaching this view.
            presenter.subscriptions?.dispose()
            presenter.subscriptions = CompositeDisposable()
            presenter.subscriptions = presenter.bindStateForMember(activeUser)
            presenter.view?.setNickname(
                activeUser.getNicknameValue(),
                presenter.getItemData().viewType == VideoViewType.ACTIVE_VIDEO
            )
            presenter.view?.setAvatar(
                activeUser.avatar,
                activeUser.getNicknameValue(),
                activeUser.platform
            )
            presenter.view?.updateVolumeIcons(activeUser.isAudioEnabled())
            // The volume level is pushed only while audio is on; with audio off only the icons
            // change and the last level stays as it was.
            if (activeUser.isAudioEnabled()) {
                presenter.view?.setVolumeLevel(activeUser.getVolumeLevel())
            }
            presenter.view?.setRole(activeUser.getRole())
            presenter.view?.setSpeakerState(activeUser.isSpeakerEnabled())
            presenter.view?.setBadNetwork(activeUser.isNetworkQualityBad())
            presenter.view?.setMainLabel(activeUser.uid == presenter.meetingInfo.mainVenueUid)
        }
    }
}
