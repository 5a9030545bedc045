/*
 * Callback reporting the single SessionMember that was selected.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import com.evrebex.scorpion.teams.dagger.meeting.data.SessionMember

interface SessionMemberSelectListener {
    fun onMemberSelected(member: SessionMember)
}
