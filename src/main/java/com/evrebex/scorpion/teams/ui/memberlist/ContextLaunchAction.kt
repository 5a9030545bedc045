/*
 * Opens the app's system settings screen, using the context of the fragment reached through the
 * owning runnable.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import com.evrebex.scorpion.teams.permission.AppSettingsLauncher

internal class ContextLaunchAction(private val owner: CameraPermissionRunnable) : Function0<Unit> {

    override fun invoke() {
        AppSettingsLauncher.launch(owner.owner.fragment.context)
    }
}
