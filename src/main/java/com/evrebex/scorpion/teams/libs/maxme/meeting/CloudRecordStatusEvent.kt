package com.evrebex.scorpion.teams.libs.maxme.meeting

/**
 * Forwards status, operatorUid and reason exactly as the event carried them.
 */
internal class CloudRecordStatusEvent(private val status: Int, private val operatorUid: String, private val reason: Int) : (IMeetingEngine.RecordListener) -> Unit {

    override fun invoke(listener: IMeetingEngine.RecordListener) {
        listener.onCloudRecordStatus(status, operatorUid, reason)
    }

}
