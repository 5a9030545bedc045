/*
 * Forwards a layout string to a MeetingListener's onLayoutChanged when invoked.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

internal class LayoutChangedAction(private val layout: String) : (IMeetingEngine.MeetingListener) -> Unit {
    override fun invoke(it: IMeetingEngine.MeetingListener) = it.onLayoutChanged(this.layout)
}
