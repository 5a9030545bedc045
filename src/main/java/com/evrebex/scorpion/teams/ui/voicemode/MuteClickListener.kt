/*
 * Toggles local video through the presenter and always clears the fragment's tipShow flag, even
 * without a presenter.
 */
package com.evrebex.scorpion.teams.ui.voicemode

import android.view.View

internal class MuteClickListener(private val outer: VoiceModeFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        outer.presenter?.toggleLocalVideo()
        outer.tipShow = false
    }
}
