/*
 * Dismiss callback of the mic permission dialog; sets the service's permission dialog type back to
 * NONE.
 */
package com.evrebex.scorpion.teams.service.meeting.selfconfig

import com.evrebex.scorpion.teams.dagger.app.data.PermissionDialogType

internal class MicPermissionDismissAction(private val owner: MicPermissionCheckRunnable) : () -> Unit {
    override fun invoke() {
        owner.owner.handler.service.permissionDialogInfo.setPermissionDialogType(
            PermissionDialogType.NONE)
    }
}
