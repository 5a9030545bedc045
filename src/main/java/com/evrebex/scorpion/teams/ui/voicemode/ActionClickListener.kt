/*
 * Forwards each click to the presenter's onMicButtonClicked, and does nothing while the fragment
 * has no presenter.
 */
package com.evrebex.scorpion.teams.ui.voicemode

import android.view.View

internal class ActionClickListener(private val outer: VoiceModeFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        outer.presenter?.onMicButtonClicked()
    }
}
