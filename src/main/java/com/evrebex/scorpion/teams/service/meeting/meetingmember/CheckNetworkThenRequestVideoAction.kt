package com.evrebex.scorpion.teams.service.meeting.meetingmember

import android.app.Activity
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.ui.gravity.ToastManager

/**
 * Cancel handler of the open-video request dialog. It submits rejectVideo only while connected.
 * Otherwise it shows a network-failure toast.
 */
internal class CheckNetworkThenRequestVideoAction(
        val activity: Activity,
        val owner: ShowRequestOpenVideoDialogAction
) : () -> Unit {

    override fun invoke() {
        if (owner.service.netInfo.isNetworkAvailable) {
            owner.service.submitBlocking(RequestVideoAction(this))
        } else {
            ToastManager.show(
                    activity,
                    activity.getString(R.string.network_fail),
                    ToastManager.ToastPosition.CENTER
            )
        }
    }
}
