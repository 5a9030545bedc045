/*
 * Pairs a target uuid and a sender uuid with a MaxRole, all starting empty.
 */
package com.fenranor.maxme.model

/**
 * 角色
 */
class RoleDetail {
    var uuid = ""                //对方uuid
    var fromUuid = ""            //发送方Uuid
    var role = MaxRole()
}
