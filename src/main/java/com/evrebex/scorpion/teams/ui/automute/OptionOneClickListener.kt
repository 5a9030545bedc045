/*
 * Passes 1 to the callback before dismissing, so the choice is delivered first.
 */
package com.evrebex.scorpion.teams.ui.automute

import android.view.View

class OptionOneClickListener(private val dialog: JoinAutoMuteDialog, private val callback: (Int) -> Unit) : View.OnClickListener {

    override fun onClick(v: View) {
        callback.invoke(1)
        dialog.dismiss()
    }
}
