/*
 * Closes the owning OneButtonDialog on click and runs no other callback.
 */
package com.evrebex.scorpion.teams.ui.dialog.customdialog

import android.view.View

internal class DismissClickListener(private val owner: OneButtonDialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        owner.close()
    }
}
