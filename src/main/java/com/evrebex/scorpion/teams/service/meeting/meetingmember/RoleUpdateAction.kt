/*
 * Applies a batch of role updates to the meeting's members. For each update it may show a toast,
 * and when the local user's role changes it builds a role-change JSON payload and stores it in the
 * vote info. The new role is written to the member only after these checks, because they compare
 * the update against the member's old role. Updates for uids with no member still run the toast
 * logic where it allows a null member.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingmember

import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.meeting.data.RoleChange
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.evrebex.scorpion.teams.libs.vote.network.UrlRequestPayload
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.evrebex.scorpion.teams.util.JsonUtils
import com.synevel.logger.Logger

internal class RoleUpdateAction(
    private val service: MeetingMemberServiceImpl,
    private val roleUpdates: ArrayList<IMeetingEngine.RoleUpdateInfo>
) : () -> Unit {
    override fun invoke() {
        // The conference's own meeting uid, which can itself appear among the updated uids.
        val meetingId = service.meetingInfo.conferenceInfo.meetingUid
        // If any update in the batch targets the meeting uid, toasts about other members' role
        // changes are suppressed for the whole batch.
        val isMeetingIdExist = roleUpdates.any { it.uid == meetingId }
        roleUpdates.forEach { roleUpdate ->
            val member = service.findMemberByUid(roleUpdate.uid)
            // Role type 2 is host, 3 is participant
            when (roleUpdate.role.type) {
                2 -> {
                    // Promotions with reason 1, or for unknown members, skip all toasts and
                    // payloads.
                    if (roleUpdate.role.reason != 1 && member != null) {
                        // Only a member who is currently a participant counts as newly promoted; a
                        // member who is already host is ignored here.
                        if (member.getRole().type == 3) {
                            if (member.isSelf) {
                                service.context.getString(R.string.toast_host_appointed).also { ToastManager.show(service.context, it, ToastManager.ToastPosition.CENTER) }
                                Logger.warn("MeetingMemberServiceImpl", "onUserRoleUpdate self role -> HOST")
                                val roleChangeBean = RoleChange(
                                    uid = roleUpdate.uid,
                                    userId = member.userId,
                                    role = 2
                                )
                                // The role change is wrapped in a payload with action
                                // onEndpointRoleChange and the current timestamp. The payload is
                                // serialized to JSON and stored as the vote body.
                                val payload = UrlRequestPayload(
                                    action = "onEndpointRoleChange",
                                    data = JsonUtils.toJson(roleChangeBean).toString(),
                                    ts = System.currentTimeMillis()
                                )
                                service.voteInfo.setVoteBodyInfo(JsonUtils.toJson(payload).toString())
                                Logger.warn(
                                    "MeetingMemberServiceImpl",
                                    "onUserRoleUpdate HOST voteBodyInfo " + service.voteInfo.voteBodyInfo
                                )
                            } else if (!isMeetingIdExist && meetingId != roleUpdate.fromUid) {
                                // Reached for another member's promotion, only when no update
                                // targets the meeting uid and the promotion did not come from the
                                // meeting uid.
                                ToastManager.show(
                                    service.context,
                                    service.context.getString(R.string.toast_other_become_host, member.getNicknameValue()),
                                    ToastManager.ToastPosition.CENTER
                                )
                            }
                        }
                    }
                }

                3 -> {
                    // The demotion branch handles the local user only; other members fall through
                    // to the toast below.
                    if (member != null && member.isSelf) {
                        if (member.getRole().type == 2) {
                            // Reason 3 adds a host-cancelled toast. The payload is built for any
                            // demotion of a self host.
                            if (roleUpdate.role.reason == 3) {
                                service.context.getString(R.string.toast_host_cancelled).also { ToastManager.show(service.context, it, ToastManager.ToastPosition.CENTER) }
                            }
                            Logger.warn("MeetingMemberServiceImpl", "onUserRoleUpdate self role -> PARTICIPANT")
                            val roleChangeBean = RoleChange(
                                uid = roleUpdate.uid,
                                userId = member.userId,
                                role = 3
                            )
                            val payload = UrlRequestPayload(
                                action = "onEndpointRoleChange",
                                data = JsonUtils.toJson(roleChangeBean).toString(),
                                ts = System.currentTimeMillis()
                            )
                            service.voteInfo.setVoteBodyInfo(JsonUtils.toJson(payload).toString())
                            Logger.warn(
                                "MeetingMemberServiceImpl",
                                "onUserRoleUpdate PARTICIPANT voteBodyInfo " + service.voteInfo.voteBodyInfo
                            )
                            // A raised hand is cancelled (the engine's revokeSpeaking), otherwise
                            // the hands-up state is cleared.
                            if (member.isRequestSpeaking()) {
                                service.meetingEngine.revokeSpeakingRequest { }
                            } else {
                                member.setRequestSpeaking(false)
                            }
                        }
                    } else if (!isMeetingIdExist) {
                        // Reached when the member is not the local user, or no member has that
                        // uid. In the second case the nickname argument is null.
                        ToastManager.show(
                            service.context,
                            service.context.getString(R.string.toast_cancel_somebody_host, member?.getNicknameValue()),
                            ToastManager.ToastPosition.CENTER
                        )
                    }
                }
            }
            // Written last so the type checks above saw the previous role. For example, 3 to 2
            // triggers the host toast only because the old type was still 3.
            member?.setRole(roleUpdate.role)
        }
    }
}
