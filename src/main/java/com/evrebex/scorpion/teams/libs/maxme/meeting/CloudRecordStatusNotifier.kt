package com.evrebex.scorpion.teams.libs.maxme.meeting

internal class CloudRecordStatusNotifier(private val engine: MeetingEngineImpl) : (IMeetingEngine.RecordListener) -> Unit {
    override fun invoke(listener: IMeetingEngine.RecordListener) {
        // Replays engine.mCloudRecordStatus only; record id and code carry no event data here.
        listener.onCloudRecordStatus(engine.mCloudRecordStatus, "", 0)
    }
}
