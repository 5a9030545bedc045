/*
 * Handles the first audio focus status: any value other than GAIN, null included, makes the view
 * redraw from the presenter's current appInfo audioFocusStatus rather than the passed value, while
 * GAIN leaves the view untouched.
 */
package com.evrebex.scorpion.teams.ui

import com.evrebex.scorpion.teams.dagger.meeting.data.AudioFocusType
import com.synevel.logger.Logger

internal class FirstAudioFocusStatusObserver(private val presenter: MeetingPresenter) : (AudioFocusType?) -> Unit {
    override fun invoke(status: AudioFocusType?) = onFirstAudioFocusStatus(status)

    fun onFirstAudioFocusStatus(status: AudioFocusType?) {
        Logger.verbose("MeetingPresenter", "appInfo first audioFocusStatus $status ")
        // 第一次更新状态需要更新界面
        if (status != AudioFocusType.GAIN) presenter.view?.onAudioFocusChanged(presenter.appInfo.audioFocusStatus)
    }
}
