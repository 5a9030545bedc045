/*
 * Asks conference control to transfer the role to the given user, logs the result code and message
 * at warn level, and maps the code to a toast.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import com.evrebex.scorpion.teams.R
import com.synevel.logger.Logger

class TransferHostAction(
    private val presenter: MemberListPresenter,
    private val userId: String
) : Function0<Unit> {

    override fun invoke() {
        presenter.mConferenceControl.transferRole(userId) {
            Logger.warn(
                "MemberListPresenter",
                "transferHost result: ${it.code} msg: ${it.msg}"
            )
            // Two codes get specific tips, -1 and 0 stay silent, and every other code shows the
            // generic failure toast with that code.
            when (it.code) {
                403111036 -> {
                    presenter.showToast(R.string.sip_device_host_tips)
                }
                403111051 -> {
                    presenter.showToast(R.string.applets_host_tips)
                }
                -1, 0 -> {
                }
                else -> {
                    presenter.showRequestFailToast(it.code)
                }
            }
        }
    }
}
