/*
 * Carries one ViewSetting and hands it to a MeetingListener's onViewSettingUpdate when invoked.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

internal class ViewSettingNotifier(private val setting: IMeetingEngine.ViewSetting) : (IMeetingEngine.MeetingListener) -> Unit {
    override fun invoke(listener: IMeetingEngine.MeetingListener) {
        listener.onViewSettingUpdate(setting)
    }
}
