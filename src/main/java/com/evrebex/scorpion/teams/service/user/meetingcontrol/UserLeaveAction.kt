/*
 * Applies a user leave. The member is dropped from service.users, a leave toast may be queued
 * under the same rules as joins, and the member is then removed from the repository. The uid is
 * also cleared as the active audio or video user. It returns null when no meeting component
 * exists, after service.users has changed.
 */
package com.evrebex.scorpion.teams.service.user.meetingcontrol

import com.evrebex.scorpion.teams.base.MeetingGraph

/**
 * Action wrapper for user-leave logic.
 */
internal class UserLeaveAction(
    val service: MeetingControlService,
    private val userId: String
) : (() -> Unit?) {

    override fun invoke(): Unit? {
        val currentUser = service.users.firstOrNull { it.uid == userId }
        val users = service.users
        if (currentUser != null) {
            users.remove(currentUser)
        }
        val repository = MeetingGraph.meetingComponent?.getRepository() ?: return null
        // The lookup and the size check run before removeMember, so the leaver still counts toward
        // the 10. The toast also keeps the member object to name them.
        val existingMember = repository.members.firstOrNull { it.uid == userId }
        val repository2 = MeetingGraph.meetingComponent!!.getRepository()
        val self = repository2.members.firstOrNull { it.isSelf }
        val selfType = self?.getRole()?.type ?: 3
        val isSelfManager = selfType == 2 || selfType == 1
        // toast for at most 10 members: notice type 2 for everyone, type 1 only if self has role type 1 or 2
        if (
            repository.members.size <= 10 &&
            (repository2.endpointStatusNoticeType == 2 ||
                    repository2.endpointStatusNoticeType == 1 && isSelfManager)
        ) {
            service.submitDelayed(UserLeaveToastAction(existingMember, this))
        }
        if (existingMember != null) {
            repository.removeMember(existingMember)
        }
        if (repository.activeAudioUserUid == userId) {
            repository.activeAudioUserUid = ""
        }
        if (repository.activeVideoUserUid == userId) {
            repository.activeVideoUserUid = ""
        }
        return Unit
    }
}
