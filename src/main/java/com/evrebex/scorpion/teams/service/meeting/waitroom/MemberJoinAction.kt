/*
 * Handles one member-join callback from the worker queue. Depending on how far the list has
 * loaded, it stores the member in WaitRoomInfo or in the service's local cache, then may set the
 * loading flag as a prompt.
 */
package com.evrebex.scorpion.teams.service.meeting.waitroom

import com.evrebex.scorpion.teams.dagger.meeting.data.LoadState
import com.evrebex.scorpion.teams.dagger.user.WaitingRoomMember
import com.synevel.logger.Logger

/**
 * 等候室成员加入
 * @property member WaitingRoomMember
 */
internal class MemberJoinAction (
    private val service: MeetingWaitingRoomService,
    private val member: WaitingRoomMember
): () -> Unit {
    override fun invoke() {
        Logger.warn(TAG, "onWaitingRoomMemberJoin inside")
        val self = service.mMeetingInfo.members.find { it.isSelf }
        // Role type 3 leaves everything untouched, including the count and the prompt.
        if (self?.getRole()?.type == 3) {
            // 本端角色类型为3时不处理
            return
        }
        // 等候室列表中已有该成员时不再处理
        if (service.waitRoomInfo.getWaitingMembers().find { it.id == member.id } != null) {
            Logger.wtf(TAG, "onWaitingRoomMemberJoin member is existed")
            return
        }
        // 说明等候室成员列表已经加载到最后一页
        if (service.waitRoomInfo.getWaitLoadState() == LoadState.ALL) {
            // With any state other than ALL and a non-empty shared list, the member is neither
            // stored nor counted here.
            service.waitRoomInfo.addMember(member)
        } else if (service.waitRoomInfo.getWaitingMembers().isEmpty()) {
            // 列表为空时只在本地缓存中记录新成员并累加总数
            if (service.waitingMembers.find { it.id == member.id } == null) {
                // Example: the shared list is empty, the total is 4 and the id is not in the
                // cache. The cache gains the member and the total becomes 5. The same id arriving
                // again changes neither.
                service.waitingMembers.add(member)
                service.waitRoomInfo.setWaitRoomTotal(service.waitRoomInfo.getWaitRoomTotal() + 1)
            }
        }
        Logger.warn(TAG, "onWaitingRoomMemberJoin member joinReason ${member.joinReason}")
        // The prompt needs an enabled room, join reminders not turned off, and a closed member
        // list.
        if (service.mMeetingInfo.isWaitingRoomEnabled) {
            if (!service.waitRoomInfo.noMoreJoinReminders && !service.meetingViewConfig.isShowMemberListView) {
                // 只在加入原因为0时提示
                if (member.joinReason == 0) {
                    service.waitRoomInfo.setLoading(true)
                }
            }
        }
    }

    companion object {
        private const val TAG = "MeetingWaitingRoomService"
    }
}
