package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.fenranor.maxme.model.MaxPerformanceType

/**
 * Reports the captured performance type to each listener it is applied to.
 */
internal class DevicePerformancePoorNotifier(private val type: MaxPerformanceType) : (IMeetingEngine.MeetingEventListener) -> Unit {
    override fun invoke(notifier: IMeetingEngine.MeetingEventListener) {
        notifier.onDevicePerformancePoor(type)
    }
}
