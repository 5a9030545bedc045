/*
 * Dismiss callback for the camera settings dialog, which sets the service's permission dialog type
 * back to NONE whenever that dialog closes.
 */
package com.evrebex.scorpion.teams.service.meeting.selfconfig

import com.evrebex.scorpion.teams.dagger.app.data.PermissionDialogType

internal class ClearCameraStateAction(
    val task: CameraPermissionCheckTask,
) : () -> Unit {

    override fun invoke() {
        task.handler.handler.service.permissionDialogInfo.setPermissionDialogType(PermissionDialogType.NONE)
    }

}
