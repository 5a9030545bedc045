/*
 * Sends a nickname change for memberId through the conference control and handles the result code
 * in the callback. Zero refreshes the attached view's list, and 400111050 shows the
 * sensitive-words message. Any other nonzero code except -1 falls through to the generic
 * request-failure toast.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import com.evrebex.scorpion.teams.R

internal class ChangeNameAction(
    private val outer: MemberListPresenter,
    private val memberId: String,
    private val nickName: String,
) : () -> Unit {
    override fun invoke() {
        this.outer.mConferenceControl.changeNickname(this.memberId, this.nickName) {
            val code: Int = it.code;
            if (code != 0) {
                if (code == 400111050) {
                    this.outer.showToast(R.string.text_change_name_fail_by_sensitive_words)
                    return@changeNickname
                }
            } else {
                val view = this.outer.view;
                // If the presenter has no view at that moment, the success case shows nothing.
                if (view != null) {
                    view.refreshList()
                }

                return@changeNickname
            }

            // Only the code 400111050 returns early among failures, so every other failure reaches
            // this check.
            if (it.code != -1) {
                if (it.code != 0) {
                    this.outer.showRequestFailToast(it.code)
                }
            }
        }
    }
}
