/*
 * Reports to a RecordListener that local recording stopped for the captured uid, passing false.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

internal class LocalRecordStoppedAction(private val uid: String) : (IMeetingEngine.RecordListener) -> Unit {
    override fun invoke(it: IMeetingEngine.RecordListener) = it.onLocalRecordStateChanged(this.uid, false)
}
