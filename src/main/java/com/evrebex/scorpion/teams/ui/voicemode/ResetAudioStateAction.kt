package com.evrebex.scorpion.teams.ui.voicemode

import com.evrebex.scorpion.teams.dagger.app.data.PermissionDialogType

internal class ResetAudioStateAction(private val host: MicPermissionCheckRunnable) : () -> Unit {

    override fun invoke() {
        // Resets the audio source to NONE. Without a presenter this does nothing.
        host.outer.outer.outer.presenter?.setAudioSource(PermissionDialogType.NONE)
    }
}
