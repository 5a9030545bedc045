/*
 * Drops a departing waiting-room member from the service's local caches, skipping all of it when
 * the local user's role type is 3.
 */
package com.evrebex.scorpion.teams.service.meeting.waitroom

import com.evrebex.scorpion.teams.dagger.user.WaitingRoomLeaveInfo
import com.synevel.logger.Logger

/**
 * 等待室成员离开时，缓存删除该离开成员
 */
internal class MemberLeaveAction(
    private val service: MeetingWaitingRoomService,
    private val leaveInfo: WaitingRoomLeaveInfo,
) : () -> Unit {
    override fun invoke() {
        Logger.warn("MeetingWaitingRoomService", "onWaitingRoomMemberLeave inside")
        val role = service.mMeetingInfo.members.firstOrNull { it.isSelf }?.getRole()
        // 自己的角色类型为 3 时不处理缓存
        if (role != null && role.type == 3) {
            return
        }
        // With an empty member list but a positive total, the member is sought in
        // service.waitingMembers instead; e.g. total 5 with a match becomes 4, while no match
        // keeps 5.
        if (service.waitRoomInfo.getWaitingMembers().isEmpty() && service.waitRoomInfo.getWaitRoomTotal() > 0) {
            val member = service.waitingMembers.firstOrNull { it.id == leaveInfo.waitingRoomMemberId }
            if (member != null) {
                service.waitingMembers.remove(member)
                service.waitRoomInfo.setWaitRoomTotal(service.waitRoomInfo.getWaitRoomTotal() - 1)
            }
        }
        val id = leaveInfo.waitingRoomMemberId
        // The branch above needs an empty list, so at most one of the two removals runs for a
        // given leave event.
        if (id.isNullOrEmpty() || service.waitRoomInfo.getWaitingMembers().isEmpty()) {
            return
        }
        service.waitRoomInfo.removeMember(id)
    }
}
