/*
 * Handles the engine's answer to the desktop switch that DesktopPublishAction requested, reusing
 * that action's service and intent.
 */
package com.evrebex.scorpion.teams.meeting.state

import com.evrebex.scorpion.teams.dagger.meeting.data.DesktopShareState
import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxRet

internal class DesktopPublishCallback(
    private val parent: DesktopPublishAction
) : (MaxRet) -> Unit {
    override fun invoke(ret: MaxRet) {
        // On code 0 the publish service starts with the action's intent, and only after that does
        // the state become SHARING.
        if (ret.code == 0) {
            parent.service.desktopPublishService.startPublish(parent.intent)
            parent.service.desktopPublishInfo.setPublishState(DesktopShareState.SHARING)
        } else {
            Logger.debug("MeetingStateService", "open video fail")
            // Any nonzero code puts the state back to IDLE, which a later MeetingInfoUpdateAction
            // reads as no local publish running.
            parent.service.desktopPublishInfo.setPublishState(DesktopShareState.IDLE)
            parent.service.showOperationResultToast()
        }
    }
}
