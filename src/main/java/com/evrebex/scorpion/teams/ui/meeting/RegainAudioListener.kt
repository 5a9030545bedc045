/*
 * On click, forwards an audio-focus change to the fragment's presenter, if one is set.
 */
package com.evrebex.scorpion.teams.ui.meeting

import android.view.View

internal class RegainAudioListener(instance: VideoFragment) : View.OnClickListener {
    private val fragment: VideoFragment = instance

    override fun onClick(view: View) {
        VideoFragment.getPresenter(fragment)?.onAudioFocusChanged()
    }
}
