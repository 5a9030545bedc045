package com.evrebex.scorpion.teams.libs.maxme.meeting

internal class NicknameChangedAction(private val nickname: String, private val avatar: String) :
    (IMeetingEngine.ParticipantListener) -> Unit {

    override fun invoke(it: IMeetingEngine.ParticipantListener) = it.onUserRoleTransferred(this.nickname, this.avatar)
}
