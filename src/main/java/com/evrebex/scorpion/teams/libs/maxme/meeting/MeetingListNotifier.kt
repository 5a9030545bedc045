/*
 * Holds a role-update list and hands that same list instance to a listener's onRolesUpdated.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

internal class MeetingListNotifier(private val list: ArrayList<IMeetingEngine.RoleUpdateInfo>): (IMeetingEngine.RoleListener) -> Unit {
    override fun invoke(it: IMeetingEngine.RoleListener) {
        it.onRolesUpdated(list)
    }
}
