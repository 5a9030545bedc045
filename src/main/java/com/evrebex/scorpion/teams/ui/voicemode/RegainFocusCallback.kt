/*
 * Receives whether regaining audio focus succeeded and logs it. It then either records GAIN in the
 * presenter's app info or has the presenter show a failure tip.
 */
package com.evrebex.scorpion.teams.ui.voicemode

import com.evrebex.scorpion.teams.dagger.meeting.data.AudioFocusType
import com.synevel.logger.Logger

internal class RegainFocusCallback(private val presenter: VoiceModePresenter) : (Boolean) -> Unit {

    override fun invoke(granted: Boolean) {
        Logger.verbose("VoiceModePresenter", "regain device focus ret: $granted")
        if (granted) {
            presenter.appInfo.audioFocusStatus = AudioFocusType.GAIN
        } else {
            presenter.showRegainAudioFocusFailTip()
        }
    }
}
