package com.evrebex.scorpion.teams.dagger.meeting.data

import androidx.annotation.Keep

/**
 * description：用户权限变更数据结构体
 */

@Keep
data class RoleChange(
    val uid: String,
    val userId: String,
    val role: Int
)
