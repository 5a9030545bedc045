package com.evrebex.scorpion.teams.libs.maxme.meeting

/**
 * Forwards status, recordId and code exactly as the event carried them.
 */
internal class CloudRecordStatusEvent(private val status: Int, private val recordId: String, private val code: Int) : (IMeetingEngine.RecordListener) -> Unit {

    override fun invoke(listener: IMeetingEngine.RecordListener) {
        listener.onCloudRecordStatus(status, recordId, code)
    }

}
