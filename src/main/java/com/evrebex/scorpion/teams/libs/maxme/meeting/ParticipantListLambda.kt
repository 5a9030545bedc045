package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.RoleListener

/**
 * Listener action that forwards a member's permissions list to onPermissionsUpdated.
 */
internal class ParticipantListLambda(
    private val uuid: String,
    private val permissions: ArrayList<String>
) : (RoleListener) -> Unit {
    override fun invoke(p1: RoleListener) {
        p1.onPermissionsUpdated(uuid, permissions)
    }
}
