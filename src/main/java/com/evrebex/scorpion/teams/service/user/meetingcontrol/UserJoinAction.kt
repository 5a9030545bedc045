/*
 * Applies a user join. The member is added to service.users if absent and then to the repository,
 * and a delayed join toast may be queued. It returns null when no meeting component exists, after
 * service.users is already updated, and returns Unit otherwise.
 */
package com.evrebex.scorpion.teams.service.user.meetingcontrol

import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine

/**
 * Action wrapper for user-join logic.
 */
internal class UserJoinAction(
    val service: MeetingControlService,
    private val user: IMeetingEngine.MaxMEUser
) : (() -> Unit?) {

    override fun invoke(): Unit? {
        val member = MeetingMember(user)
        if (!service.users.contains(member)) {
            service.users.add(member)
        }
        val repository = MeetingGraph.meetingComponent?.getRepository() ?: return null
        repository.addMember(member)
        val self = repository.members.firstOrNull { it.isSelf }
        // With no self member or no role, the type defaults to 3, which is not a manager, so only
        // notice type 2 toasts. Example: self role 1, notice type 1, 8 members gives a toast.
        val selfType = self?.getRole()?.type ?: 3
        val isSelfManager = selfType == 2 || selfType == 1
        // toast for at most 10 members: notice type 2 for everyone, type 1 only if self has role type 1 or 2
        if (
            repository.members.size <= 10 &&
            (repository.endpointStatusNoticeType == 2 ||
                    repository.endpointStatusNoticeType == 1 && isSelfManager)
        ) {
            service.submitDelayed(
                JoinToastAction(this, member)
            )
        }
        return Unit
    }
}
