/*
 * Calling this action invokes removeParticipant on the presenter's mConferenceControl with the
 * member id and mute flag. The outcome goes to a KickOutResultHandler that wraps this action.
 */
package com.evrebex.scorpion.teams.ui.memberlist

internal class MuteMemberAction(
    val manager: MemberListPresenter,
    private val memberId: String,
    private val mute: Boolean
) : () -> Unit {
    override fun invoke() {
        // 交由 meetingEngine 执行，结果由 KickOutResultHandler 回调
        manager
            .mConferenceControl
            .removeParticipant(memberId, mute,
                KickOutResultHandler(this
                )
            )
    }
}
