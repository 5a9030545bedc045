/*
 * Sends either a speaking permission or a speaking rejection for one member to conference control,
 * chosen by join. It shows the presenter's failure toast only when the result code is nonzero;
 * success shows nothing.
 */
package com.evrebex.scorpion.teams.ui.memberlist

/**
 * 设置用户发言/取消发言的异步后续动作。
 *
 * 根据 [join] 选择邀请发言 or 取消邀请发言，失败时弹出 toast 提示。
 */
internal class SetSpeakerAction(
    private val presenter: MemberListPresenter,
    private val join: Boolean,
    private val memberId: String,
) : () -> Unit {
    override fun invoke() {
        if (join) {
            presenter.mConferenceControl.permitSpeaking(memberId) { res ->
                if (res.code != 0) presenter.showRequestFailToast(res.code)
            }
        } else {
            presenter.mConferenceControl.rejectSpeaking(memberId) { res ->
                if (res.code != 0) presenter.showRequestFailToast(res.code)
            }
        }
    }
}
