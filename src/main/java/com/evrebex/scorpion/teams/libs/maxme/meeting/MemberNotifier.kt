/*
 * Function object that stores one waiting-room member and reports it through a listener's
 * onMemberEntered each time it is invoked.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.evrebex.scorpion.teams.dagger.user.WaitingRoomMember

internal class MemberNotifier(private val member: WaitingRoomMember): (IMeetingEngine.WaitingRoomListener) -> Unit {
    override fun invoke(it: IMeetingEngine.WaitingRoomListener) {
        it.onMemberEntered(member)
    }
}
