/*
 * Completion that does nothing, passed by CameraPermissionCheckTask when it reissues the camera
 * open request after a grant.
 */
package com.evrebex.scorpion.teams.service.meeting.selfconfig

internal object NoOpAction2 : () -> Unit {

    override fun invoke() {
    }

}
