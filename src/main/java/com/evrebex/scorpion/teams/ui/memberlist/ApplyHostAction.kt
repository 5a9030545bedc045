/*
 * Asks the conference control to make hostId the host and turns the result code in its callback
 * into a toast. Zero confirms the appointment, and codes 403111046, 400111059 and 400111060 each
 * get their own message. Any other code except -1 goes to the presenter's generic request-failure
 * toast.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import com.evrebex.scorpion.teams.R

internal class ApplyHostAction(private val outer: MemberListPresenter, private val hostId: String) :
    () -> Unit {
    override fun invoke() {
        this.outer.mConferenceControl.applyHost(this.hostId) {
            val code = it.code
            if (code != 0) {
                if (code != 403111046) {
                    when (code) {
                        400111059 -> {
                            outer.showToast(R.string.text_apply_host_error)
                        }

                        400111060 -> {
                            this.outer.showToast(R.string.text_apply_host_limit)
                        }

                        else -> {
                            // A result of -1 ends here with no toast at all.
                            if (it.code != -1 && it.code != 0) {
                                this.outer.showRequestFailToast(it.code)
                            }
                        }
                    }
                } else {
                    this.outer.showToast(R.string.text_apply_host_error_too_many)
                }
            } else {
                this.outer.showToast(R.string.toast_host_appointed)
            }
        }
    }
}
