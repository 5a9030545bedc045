/*
 * On click, hides the fragment's in-phone status panel, then re-enables audio and resets audio
 * focus through its presenter, if one is set.
 */
package com.evrebex.scorpion.teams.ui.meeting

import android.view.View
import android.widget.LinearLayout
import com.evrebex.scorpion.teams.R

internal class InPhoneCloseListener(instance: VideoFragment) : View.OnClickListener {
    private val fragment: VideoFragment = instance

    override fun onClick(view: View) {
        fragment.view?.findViewById<LinearLayout>(R.id.inPhoneStatus)?.visibility = View.GONE
        VideoFragment.getPresenter(fragment)?.setAudioEnabled(true)
        VideoFragment.getPresenter(fragment)?.resetAudioFocus()
    }
}
