/*
 * When invoked, asks the host fragment's presenter, if there is one, to show
 * PermissionDialogType.NONE.
 */
package com.evrebex.scorpion.teams.ui.voicemode

import com.evrebex.scorpion.teams.dagger.app.data.PermissionDialogType

internal class ResetAudioStateAction(private val host: VoiceModeFragment) : () -> Unit {

    override fun invoke() {
        host.presenter?.showPermissionDialog(PermissionDialogType.NONE)
    }
}
