/*
 * Shows the mic-mute string as a centered toast using the service's context; startServices posts
 * it after a 500 ms delay.
 */
package com.evrebex.scorpion.teams.service.meeting.selfconfig

import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.ui.gravity.ToastManager

internal class MicMuteToastRunnable(private val owner: SelfConfigServiceImpl) : Runnable {

    override fun run() {
        ToastManager.show(
            owner.context,
            owner.context.getString(R.string.toast_mic_mute),
            ToastManager.ToastPosition.CENTER
        )
    }
}
