package com.fenranor.maxme.model

/**
 * 角色
 */
class MaxRole
{
    /**
     * 角色更新时间
     */
    var updatedTime: Long = 0

    /**
     * 角色
     */
    var type: MaxRoleType = MaxRoleType.ROLE_VIEWER

    /**
     * 角色变更理由
     */
    var reason: MaxRoleReason = MaxRoleReason.REASON_AUTO

    /**
     * 权限
     */
    var permissions: ArrayList<String> = ArrayList()
}
