/*
 * Asks conference control to grant or revoke host status for one member, then maps the result
 * code: two codes show their own tip toasts, -1 and 0 stay silent, and any other code shows the
 * generic failure toast.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import com.evrebex.scorpion.teams.R

internal class ApplyMasterTask(
    private val presenter: MemberListPresenter,
    private val memberId: String,
    private val enable: Boolean,
) : () -> Unit {
    override fun invoke() {
        presenter.mConferenceControl.setHost(memberId, enable, {
            when (it.code) {
                403111036 -> presenter.showToast(R.string.sip_device_host_tips)
                403111051 -> presenter.showToast(R.string.applets_host_tips)
                -1, 0 -> Unit
                else -> presenter.showRequestFailToast(it.code)
            }
            Unit
        })
    }
}
