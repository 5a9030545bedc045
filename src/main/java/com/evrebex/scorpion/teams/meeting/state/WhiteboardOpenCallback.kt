/*
 * Finishes a whiteboard switch. Success puts meetingInfo in write mode, while a nonzero code logs
 * and shows the operation-result toast, leaving the write mode as it was.
 */
package com.evrebex.scorpion.teams.meeting.state

import com.evrebex.scorpion.teams.dagger.meeting.data.WriteType
import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxRet

internal class WhiteboardOpenCallback(
    private val parent: WhiteboardOpenAction
) : (MaxRet) -> Unit {
    override fun invoke(ret: MaxRet) {
        if (ret.code == 0) {
            parent.service.meetingInfo.whiteboardWriteMode = WriteType.WRITE
        } else {
            Logger.debug("MeetingStateService", "open whiteboard fail")
            parent.service.showOperationResultToast()
        }
    }
}
