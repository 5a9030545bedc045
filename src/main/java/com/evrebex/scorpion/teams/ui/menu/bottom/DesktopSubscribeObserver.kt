/*
 * Enables mark sharing only when the share state is SHARING and the meeting is in the
 * DesktopShareSubscriber state. In that case the presenter's isBoardOrPc check on the publisher
 * decides. In every other case mark sharing is disabled and the mark toolbar flag is cleared.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

import com.evrebex.scorpion.teams.dagger.meeting.data.DesktopShareState
import com.evrebex.scorpion.teams.meeting.state.MeetingState
import com.synevel.logger.Logger

internal class DesktopSubscribeObserver(
        private val presenter: BottomMenuPresenter
) : (DesktopShareState) -> Unit {
    override fun invoke(desktopSubscribeState: DesktopShareState) {
        Logger.verbose("BottomMenuPresenter", "desktopSubscribeInfo subscribeShareState $desktopSubscribeState publisherUid ${presenter.desktopSubscribeInfo.currentPublisherUid}")

        if (desktopSubscribeState == DesktopShareState.SHARING){
            if (presenter.meetingInfo.meetingState == MeetingState.DesktopShareSubscriber) {
                // Finds the publisher among the members by uid. If no member matches, stateOwner
                // is null and is still passed to isBoardOrPc.
                val stateOwner = presenter.meetingInfo.members.firstOrNull { it.uid == presenter.desktopSubscribeInfo.currentPublisherUid }
                Logger.warn("subscribeShareStateObservable shareState: $desktopSubscribeState stateOwner: $stateOwner isPlatformCanMark: ${presenter.isBoardOrPc(stateOwner)}")
                presenter.view?.setMarkSharingEnabled(presenter.isBoardOrPc(stateOwner))
            } else {
                //收到共享状态 但是当前不是观看共享状态，立即禁止mark
                presenter.view?.setMarkSharingEnabled(false)
                //当前共享状态置为false
                presenter.toolbarConfig.setMarkToolbarShow(false)
            }

        } else {
            //不视为共享中 则禁止mark
            presenter.view?.setMarkSharingEnabled(false)
            //当前共享状态置为false
            presenter.toolbarConfig.setMarkToolbarShow(false)
        }
    }
}
