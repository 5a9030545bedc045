/*
 * Passes 2 to the callback before dismissing, so the choice is delivered first.
 */
package com.evrebex.scorpion.teams.ui.automute

import android.view.View

class OptionTwoClickListener(private val dialog: JoinAutoMuteDialog, private val callback: (Int) -> Unit) : View.OnClickListener {

    override fun onClick(v: View) {
        callback.invoke(2)
        dialog.dismiss()
    }
}
