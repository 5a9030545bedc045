/*
 * Reacts to a change of active speaker uid by finding that member in the presenter's meeting info
 * and subscribing to its nickname on the main thread. If a meeting exists, it makes that member
 * the meeting's member and rebinds member events. While share video is shown, it also refreshes
 * the view's name, avatar, mic, network and main-venue indicators. An unknown uid changes nothing.
 */
package com.evrebex.scorpion.teams.ui.desktopsubsribe.video.activevideo

import com.synevel.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

internal class ActiveUserChangedHandler(val presenter: ActiveVideoPresenter) : (String) -> Unit {

    override fun invoke(uid: String) {
        Logger.warn("ActiveVideoPresenter", "active user changed to $uid")
        val member =
            presenter.meetingInfo.members.find { it.uid == uid }
        member?.let {
            val observable = it.observeNickname().observeOn(AndroidSchedulers.mainThread())
            // The nickname subscription is made even when no meeting exists.
            presenter.subscribe3(observable, NickNameListener(this, it))
            val meeting = presenter.meeting
            if (meeting != null) {
                meeting.member = it

                // Disposing first stops the previous member's event subscriptions before the new
                // member's are bound.
                presenter.disposables?.dispose()
                presenter.disposables = CompositeDisposable()
                presenter.disposables = presenter.bindMemberEvents(it)

                if (presenter.desktopSubscribeInfo.currentShowShareVideo) {
                    presenter.view?.setNickName(it.getNicknameValue())
                    presenter.view?.setUserInfo(it.avatar, it.getNicknameValue(), it.platform)
                    presenter.view?.setMicOn(it.isAudioEnabled())
                    // The mic level is only pushed while audio is enabled.
                    if (it.isAudioEnabled())
                        presenter.view?.setMicLevel(it.getVolumeLevel())
                    presenter.view?.setBadNetworkVisible(it.isNetworkQualityBad())
                    presenter.view?.setMainVenueVisible(it.uid == presenter.meetingInfo.mainVenueUid)
                }
            }
        }
    }
}
