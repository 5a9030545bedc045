/*
 * Result callback for the replyUnmuteMicRequest sent by RequestMuteAction: a nonzero MaxRet code
 * shows an operation-failure toast on the dialog's activity, and code 0 does nothing.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingmember

import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.fenranor.maxme.model.MaxRet

internal class MuteResultListener(
        private val owner: RequestMuteAction
) : (MaxRet) -> Unit {
    /**
     * invoke only forwards to onResult.
     */
    override fun invoke(p1: MaxRet) {
        onResult(p1)
    }

    fun onResult(it: MaxRet) {
        if (it.code != 0) {
            ToastManager.show(
                    owner.owner.activity,
                    owner.owner.activity.getString(R.string.operate_fail),
                    ToastManager.ToastPosition.CENTER
            )
        }
    }
}
