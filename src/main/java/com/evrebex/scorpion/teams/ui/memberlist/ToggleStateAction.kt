/*
 * Boolean callback that passes the member's uid and the negated flag to presenter.kickMember, so
 * checked true sends false; a null presenter ignores it.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember

internal class ToggleStateAction(
    private val participant: MeetingMember,
    private val fragment: MemberListFragment,
    private val mediaType: Int,
    private val map: HashMap<*, *>
) : (Boolean) -> Unit {

    private fun toggleParticipantState(p: Boolean) {
        fragment.presenter?.kickMember(participant.uid, !p)
    }

    override fun invoke(checked: Boolean) {
        toggleParticipantState(checked)
    }


}
