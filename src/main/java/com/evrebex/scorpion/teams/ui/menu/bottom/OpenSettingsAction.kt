/*
 * Gets a context from the menu view reached through the CameraPermissionCheck state's owner and
 * passes it to AppSettingsLauncher.launch.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

import com.evrebex.scorpion.teams.permission.AppSettingsLauncher

/**
 * 打开应用设置的操作
 */
internal class OpenSettingsAction(
    private val state: CameraPermissionCheck
) : () -> Unit {
    override fun invoke() {
        val context = state.owner.menuView.context
        AppSettingsLauncher.launch(context)
    }
}
