package com.evrebex.scorpion.teams.libs.maxme.meeting

internal class NicknameChangedAction(private val nickname: String, private val avatar: String) :
    (IMeetingEngine.RoleListener) -> Unit {

    override fun invoke(it: IMeetingEngine.RoleListener) = it.onUserRoleTransferred(this.nickname, this.avatar)
}
