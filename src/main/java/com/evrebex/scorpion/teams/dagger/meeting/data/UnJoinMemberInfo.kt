/*
 * Carries a session member with optional absence and attendance totals.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data

import androidx.annotation.Keep

/**
 * 未加入成员附加信息，按成员 id 判断相等
 */
@Keep
data class UnJoinMemberInfo(
    val absentTotal: Int?,
    val attendTotal: Int?,
    val memberInfo: SessionMember
) {
    /**
     * A set keeps one entry per member id even when the totals differ.
     */
    override fun equals(other: Any?): Boolean =
        if (other is UnJoinMemberInfo) {
            memberInfo.id == other.memberInfo.id
        } else
            super.equals(other)

    override fun hashCode(): Int = memberInfo.id.hashCode()
}
