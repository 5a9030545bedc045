/*
 * Passes the host's context to AppSettingsLauncher.launch, but only while the host fragment has a
 * presenter.
 */
package com.evrebex.scorpion.teams.ui.voicemode

import com.evrebex.scorpion.teams.permission.AppSettingsLauncher

internal class ShowTipAction(private val host: VoiceModeFragment) : () -> Unit {

    override fun invoke() {
        if (host.presenter != null) {
            AppSettingsLauncher.launch(host.getContext())
        }
    }
}
