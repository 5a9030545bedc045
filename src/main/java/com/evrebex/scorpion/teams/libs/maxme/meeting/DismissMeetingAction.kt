/*
 * Stateless singleton action that calls onDismissMeeting on a MeetingListener.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

internal object DismissMeetingAction : (IMeetingEngine.MeetingListener) -> Unit {
    override fun invoke(it: IMeetingEngine.MeetingListener) = it.onDismissMeeting()
}
