/*
 * Callback that asks the fragment's presenter to make this member's uid the main venue, passing
 * true; it does nothing without a presenter.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember

internal class EnableVideoAction(
    private val participant: MeetingMember,
    private val fragment: MemberListFragment,
    private val mediaType: Int,
    private val map: HashMap<*, *>
) : () -> Unit {

    override fun invoke() {
        fragment.presenter?.setMainVenue(participant.uid, true)
    }
}
