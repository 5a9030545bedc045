/*
 * Stores each emitted name as the presenter's userInfo.memberName, replacing the previous value,
 * with no view call following.
 */
package com.evrebex.scorpion.teams.ui

import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember

class MemberNameObserver(private val presenter: MeetingPresenter, private val member: MeetingMember) : (String) -> Unit {
    override operator fun invoke(memberName: String) {
        onMemberNameChanged(memberName)
    }

    fun onMemberNameChanged(memberName: String) {
        presenter.userInfo.memberName = memberName
    }
}
