/*
 * Converts an SDK role object into the app's RoleInfo, passing the updated time and permissions
 * through unchanged and turning the type and reason into integer codes.
 */
package com.evrebex.scorpion.teams.util

import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.fenranor.maxme.model.MaxRole
import com.fenranor.maxme.model.MaxRoleReason
import com.fenranor.maxme.model.MaxRoleType

/**
 * 映射SDK角色信息到自定义的数据类
 */
object RoleMapper {
    fun toRoleInfo(maxRole: MaxRole): IMeetingEngine.RoleInfo {
        return IMeetingEngine.RoleInfo(
            toRoleTypeCode(maxRole.type),
            toRoleReasonCode(maxRole.reason),
            maxRole.updatedTime,
            maxRole.permissions
        )
    }

    private fun toRoleTypeCode(type: MaxRoleType): Int {
        // Organizer maps to 1, host to 2 and every other type to 3.
        return when (type) {
            MaxRoleType.ROLE_ORGANIZER -> 1
            MaxRoleType.ROLE_HOST -> 2
            else -> 3
        }
    }

    private fun toRoleReasonCode(reason: MaxRoleReason): Int {
        // Manual set maps to 3, manual transfer to 2 and any other reason to 1.
        return when (reason) {
            MaxRoleReason.REASON_MANUAL_SET -> 3
            MaxRoleReason.REASON_MANUAL_TRANSFER -> 2
            else -> 1
        }
    }

}
