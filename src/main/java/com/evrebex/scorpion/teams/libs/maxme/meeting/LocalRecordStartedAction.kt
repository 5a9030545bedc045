/*
 * Reports to a RecordListener that local recording started for the captured uid, passing true.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

internal class LocalRecordStartedAction(private val uid: String) : (IMeetingEngine.RecordListener) -> Unit {
    override fun invoke(it: IMeetingEngine.RecordListener) = it.onLocalRecordStateChanged(this.uid, true)
}
