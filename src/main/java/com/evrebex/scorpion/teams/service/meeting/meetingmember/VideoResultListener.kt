/*
 * Result callback for the rejectVideo sent by RequestVideoAction: a nonzero MaxRet code shows an
 * operation-failure toast on the dialog's activity, and code 0 does nothing.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingmember

import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.fenranor.maxme.model.MaxRet

internal class VideoResultListener(
        private val owner: RequestVideoAction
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
