package com.evrebex.scorpion.teams.dagger.meeting.data

import androidx.annotation.Keep

/**
 * 未加入成员分页结果
 */
@Keep
data class UnJoinMemberResult(
    val total: Int,
    val pageNo: Int,
    val pageSize: Int,
    val data: ArrayList<SessionMember>
)
