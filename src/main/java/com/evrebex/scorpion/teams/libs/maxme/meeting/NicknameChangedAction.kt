/*
 * Calls onMainVenueChanged on a RoleListener with the captured uid and fromUid.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

internal class NicknameChangedAction(private val uid: String, private val fromUid: String) :
    (IMeetingEngine.RoleListener) -> Unit {

    override fun invoke(it: IMeetingEngine.RoleListener) = it.onMainVenueChanged(this.uid, this.fromUid)
}
