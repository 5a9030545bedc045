/*
 * Callback for the result of a request to regain audio focus: on success it records GAIN in the
 * presenter's app info, and on failure it only asks the presenter to show a toast.
 */
package com.evrebex.scorpion.teams.ui.meeting

import com.evrebex.scorpion.teams.dagger.meeting.data.AudioFocusType
import com.synevel.logger.Logger

internal class FocusRegainHandler(private val presenter: VideoFragmentPresenter) :
    (Boolean) -> Unit {
    override fun invoke(ret: Boolean) {
        Logger.verbose("VideoFragmentPresenter", "regain device focus ret: $ret")
        if (ret) {
            presenter.mAppInfo.audioFocusStatus = AudioFocusType.GAIN
        } else {
            presenter.showRegainAudioFocusFailToast()
        }
    }
}
