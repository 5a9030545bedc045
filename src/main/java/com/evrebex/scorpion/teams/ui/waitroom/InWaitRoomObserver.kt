/*
 * Reacts to a waiting-room flag: true starts the presenter's waiting-room socket, and false stops
 * it and closes the view.
 */
package com.evrebex.scorpion.teams.ui.waitroom

import com.synevel.logger.Logger

/**
 * 监听是否在等候室的观察者
 */
internal class InWaitRoomObserver(private val presenter: WaitingRoomPresenter) :
    Function1<Boolean, Unit> {

    override fun invoke(isInWaitRoom: Boolean) {
        Logger.warn(
            "WaitingRoomPresenter",
            "waitRoomInfo isInWaitRoom $isInWaitRoom"
        );
        if (isInWaitRoom) {
            presenter.bridgingEngine.startWaitingRoomSocket()
        } else {
            presenter.bridgingEngine.stopWaitingRoomSocket()
            // The view is nullable, so closing is skipped when none is attached.
            presenter.view?.closeView()
        }
    }
}
