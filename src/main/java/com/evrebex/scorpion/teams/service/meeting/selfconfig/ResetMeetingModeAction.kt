/*
 * Cancel callback for the camera settings dialog, which sets the self-config content status back
 * to OpenMode.NORMAL.
 */
package com.evrebex.scorpion.teams.service.meeting.selfconfig

import com.evrebex.scorpion.teams.dagger.meeting.data.OpenMode

internal class ResetMeetingModeAction(
    val task: CameraPermissionCheckTask,
) : () -> Unit {

    override fun invoke() {
        task.handler.handler.service.selfConfig.setContentStatus(OpenMode.NORMAL)
    }

}
