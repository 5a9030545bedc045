/*
 * Meeting member record whose equality rests on a derived id.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data

import androidx.annotation.Keep

/**
 * description：会议成员详情
 */

@Keep
data class SessionMember(
    val deviceId: String? = "",
    val userId: String? = "",
    var avatar: String? = "",
    var nickname: String,
    var inviter: String? = "",
    var invitationWay: String,
    var status: Int,
    var absentReason: Int,
    var updatedTime: Long,
    val createdTime: Long
) {
    /**
     * Uses deviceId unless it is null or empty, then userId, then "": deviceId "" with userId "u1"
     * gives "u1".
     */
    val id: String?
        get() {
        return if (deviceId.isNullOrEmpty()) {
            userId ?: ""
        }
        else deviceId
    }

    /**
     * Compares only id, so differing nicknames or statuses do not matter; hashCode agrees with
     * this.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is SessionMember) {
            id == other.id
        }
        else false
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
