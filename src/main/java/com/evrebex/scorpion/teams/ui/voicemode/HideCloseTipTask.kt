/*
 * Runnable that hides the fragment's tv_close text view by setting it to GONE; VoiceModeFragment
 * posts it 3000 ms after first showing that view.
 */
package com.evrebex.scorpion.teams.ui.voicemode

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.evrebex.scorpion.teams.R

internal class HideCloseTipTask(private val fragment: VoiceModeFragment) : Runnable {
    override fun run() {
        fragment.mView.findViewById<AppCompatTextView>(R.id.tv_close).also { closeTip ->
            closeTip.visibility = View.GONE
        }
    }
}
