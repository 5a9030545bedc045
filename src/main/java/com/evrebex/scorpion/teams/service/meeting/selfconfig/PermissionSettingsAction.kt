/*
 * Confirm action of the mic permission dialog; opens app settings from the task's activity.
 */
package com.evrebex.scorpion.teams.service.meeting.selfconfig

import com.evrebex.scorpion.teams.permission.AppSettingsLauncher

internal class PermissionSettingsAction(private val owner: MicPermissionCheckRunnable) : () -> Unit {
    override fun invoke() {
        AppSettingsLauncher.launch(owner.owner.activity)
    }
}
