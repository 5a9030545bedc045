/*
 * Dismisses the JoinAutoMuteDialog when clicked, reporting no option value to anyone.
 */
package com.evrebex.scorpion.teams.ui.automute

import android.view.View

class DismissClickListener(private val dialog: JoinAutoMuteDialog, private val callback: (Int) -> Unit) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
