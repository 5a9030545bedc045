/*
 * Callbacks for role and speaking changes: role lists, main venue moves, requests to speak and
 * their revocation, permission or rejection, per-user permission lists, nicknames and option maps.
 * The request and revoke callbacks pass only operationTime and fromUuid, while onMainVenue also
 * passes the operator's user id and nickname.
 */
package com.fenranor.maxme.observer

import com.fenranor.maxme.model.RoleDetail

interface MaxRoleObserver {

    fun onRole(roleDetails: Array<RoleDetail>)

    fun onMainVenue(
        operationTime: Long,
        uuid: String,
        fromUuid: String,
        fromUserId: String,
        fromNickname: String
    )

    /** 申请上麦 */
    fun onRequestSpeaking(
        operationTime: Long,
        fromUuid: String
    )

    /** 撤回申请上麦 */
    fun onRevokeSpeakingRequest(
        operationTime: Long,
        fromUuid: String
    )

    /** 准许上麦 */
    fun onPermitSpeaking(operationTime: Long, uuid: String)

    fun onPermissions(
        uuid: String,
        permissions: ArrayList<String>
    )

    fun onNickname(
        uuid: String,
        nickname: String
    )

    fun onOptions(operationTime: Long, fromUuid: String, options: Map<String, Int>)

    fun onRejectSpeaking(
        operationTime: Long,
        uuid: String
    )
}
