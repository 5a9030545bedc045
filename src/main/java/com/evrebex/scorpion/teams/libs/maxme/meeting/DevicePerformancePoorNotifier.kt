/*
 * Holds one performance type and, when invoked on a MeetingListener, reports it through
 * onDevicePerformancePoor unchanged.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.fenranor.maxme.model.MaxPerformanceType

internal class DevicePerformancePoorNotifier(private val type: MaxPerformanceType) : (IMeetingEngine.MeetingListener) -> Unit {
    override fun invoke(notifier: IMeetingEngine.MeetingListener) {
        notifier.onDevicePerformancePoor(type)
    }
}
