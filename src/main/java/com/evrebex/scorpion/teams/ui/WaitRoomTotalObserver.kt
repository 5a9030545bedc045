/*
 * Updates the waiting-room reminder text when the count of waiting members changes; members with
 * role type 3 are skipped.
 */
package com.evrebex.scorpion.teams.ui

import com.evrebex.scorpion.teams.R
import com.synevel.logger.Logger

internal class WaitRoomTotalObserver(private val presenter: MeetingPresenter) : (Int) -> Unit {
    override fun invoke(waitRoomTotal: Int) = onWaitRoomTotalChanged(waitRoomTotal)

    fun onWaitRoomTotalChanged(waitRoomTotal: Int) {
        Logger.warn(
            "MeetingPresenter",
            "waitRoomInfo waitRoomTotal $waitRoomTotal role type ${presenter.selfMember?.getRole()?.type}"
        )
        if (presenter.selfMember?.getRole()?.type == 3) return
        if (waitRoomTotal > 0) {
            presenter.view?.getContext()?.let {
                // The count in the text comes from waitRoomInfo.getWaitRoomTotal(), not from the
                // passed total.
                val tip = it.getString(
                    R.string.tip_waiting_room_remind_with_member,
                    presenter.waitRoomInfo.getWaitRoomTotal()
                )
                presenter.view?.setWaitingRoomRemindText(tip)
                // Every positive total calls startAutoDismissTimer again, and does so only when
                // the view has a context.
                presenter.startAutoDismissTimer()
            }
        } else {
            // A total of zero or less hides the waiting-room tip (loading flag), so WaitRoomShowObserver will not show
            // the tip.
            presenter.waitRoomInfo.setLoading(false)
        }
    }
}
