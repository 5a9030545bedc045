/*
 * Handles the engine's answer to GoToVideoAction. Success does nothing here, while any nonzero
 * code logs and shows the operation-result toast.
 */
package com.evrebex.scorpion.teams.meeting.state

import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxRet

internal class VideoOpenCallback(
    private val parent: GoToVideoAction
) : (MaxRet) -> Unit {
    override fun invoke(ret: MaxRet) {
        if (ret.code != 0) {
            Logger.debug("MeetingStateService", "open video fail")
            parent.service.showOperationResultToast()
        }
    }
}
