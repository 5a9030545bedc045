/*
 * Decides, when the waiting-room show flag changes, whether to show the waiting-room tip and which
 * of two tips to show.
 */
package com.evrebex.scorpion.teams.ui

import com.evrebex.scorpion.teams.R
import com.synevel.logger.Logger

internal class WaitRoomShowObserver(private val presenter: MeetingPresenter) : (Boolean) -> Unit {
    override fun invoke(waitRoomShow: Boolean) = onWaitRoomShowChanged(waitRoomShow)

    /**
     * The tip is shown only when the flag is true, own role type is not 3, and
     * waitRoomInfo.isLoading is true.
     */
    fun onWaitRoomShowChanged(waitRoomShow: Boolean) {
        Logger.warn(
            "MeetingPresenter",
            "waitRoomUnShowObservable waitRoomShow $waitRoomShow role type ${presenter.selfMember?.getRole()?.type}"
        )
        // A false flag, or own role type 3, hides the tip with type 0; a null self member or role
        // is not 3 and so can see the tip.
        if (waitRoomShow) {
            if (presenter.selfMember?.getRole()?.type != 3) {
                // Type 1 uses the member-count text built from waitRoomInfo.getWaitRoomTotal()
                // when the waiting room is enabled; type 2 uses the room-closed text when it is
                // disabled. With isLoading false, neither branch runs and the tip is left
                // unchanged.
                if (presenter.meetingInfo.isWaitingRoomEnabled && presenter.waitRoomInfo.isLoading) {
                    // Without a context, no tip is shown and no timer is started.
                    presenter.view?.getContext()?.let {
                        val tip = it.getString(
                            R.string.tip_waiting_room_remind_with_member,
                            presenter.waitRoomInfo.getWaitRoomTotal()
                        )
                        presenter.view?.onWaitingRoomTipShow(
                            true,
                            1,
                            tip
                        )

                        // Each tip shown here starts the presenter's auto-dismiss timer.
                        presenter.startAutoDismissTimer()
                    }
                } else if (!presenter.meetingInfo.isWaitingRoomEnabled && presenter.waitRoomInfo.isLoading) {
                    presenter.view?.getContext()?.let {
                        val tip = it.getString(R.string.tip_waiting_room_remind_close)
                        presenter.view?.onWaitingRoomTipShow(
                            true,
                            2,
                            tip
                        )
                        presenter.startAutoDismissTimer()
                    }
                }
            } else {
                presenter.view?.onWaitingRoomTipShow(false, 0)
            }
        } else {
            presenter.view?.onWaitingRoomTipShow(false, 0)
        }
    }
}
