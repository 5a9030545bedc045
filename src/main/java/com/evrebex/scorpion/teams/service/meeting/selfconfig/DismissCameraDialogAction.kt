/*
 * Confirm callback for the camera settings dialog, which launches the app settings screen from the
 * activity that made the request.
 */
package com.evrebex.scorpion.teams.service.meeting.selfconfig

import com.evrebex.scorpion.teams.permission.AppSettingsLauncher

internal class DismissCameraDialogAction(
    val task: CameraPermissionCheckTask,
) : () -> Unit {

    override fun invoke() {
        AppSettingsLauncher.launch(task.handler.activity)
    }

}
