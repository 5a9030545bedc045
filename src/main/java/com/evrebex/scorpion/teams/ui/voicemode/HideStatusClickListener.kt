package com.evrebex.scorpion.teams.ui.voicemode

import android.view.View
import android.widget.LinearLayout
import com.evrebex.scorpion.teams.R

internal class HideStatusClickListener(private val outer: VoiceModeFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        outer.mView.findViewById<LinearLayout>(R.id.inPhoneStatus)?.setVisibility(View.GONE)
        // setAudioEnabled(true) sets speakerOn to true. Audio focus is then cleared to NONE.
        outer.presenter?.setAudioEnabled(true)
        outer.presenter?.releaseAudioFocus()
    }
}
