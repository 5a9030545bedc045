package com.evrebex.scorpion.teams.ui.voicemode

import com.evrebex.scorpion.teams.permission.AppSettingsLauncher

internal class ShowTipAction(private val host: MicPermissionCheckRunnable) : () -> Unit {

    override fun invoke() {
        // Opens the app settings screen only while a presenter is available.
        if (host.outer.outer.outer.getPresenter() != null) {
            AppSettingsLauncher.launch(host.outer.outer.outer.getContext())
        }
    }
}
