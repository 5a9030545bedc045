/*
 * Opens the app settings screen, using the context of the fragment reached through the owning
 * MicPermissionCheckRunnable's owner.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import com.evrebex.scorpion.teams.permission.AppSettingsLauncher

internal class ContextActionTask(
    private val owner: MicPermissionCheckRunnable,
) : () -> Unit {
    override fun invoke() {
        AppSettingsLauncher.launch(owner.owner.fragment.context)
    }
}
