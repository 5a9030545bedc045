/*
 * Listener action that turns a MaxViewSetting into a ViewSetting and delivers it through
 * onViewSettingUpdate. The viewState is mapped through the engine's toMeetingState, and the other
 * fields are copied as they are.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.MeetingListener
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.ViewSetting
import com.fenranor.maxme.model.MaxViewSetting

internal class ViewSettingUpdateLambda(
    private val engine: MeetingEngineImpl,
    private val setting: MaxViewSetting
) : (MeetingListener) -> Unit {
    override fun invoke(p1: MeetingListener) {
        val viewState = engine.toMeetingState(setting.viewState)
        val viewSetting = ViewSetting(
            viewState = viewState,
            enableWatermark = setting.enableWatermark,
            endpointId = setting.endpointId,
            userId = setting.userId,
            nickName = setting.nickName,
            sessionId = setting.sessionId
        )
        // The engine stores the setting before it is delivered. It is rebuilt and stored again for
        // every listener this action is applied to.
        engine.mInitViewSetting = viewSetting
        p1.onViewSettingUpdate(viewSetting)
    }
}
