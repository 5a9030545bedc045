/*
 * Runs the supplied callback first and then closes the owning ConfirmDialog each time the view is
 * clicked.
 */
package com.evrebex.scorpion.teams.ui.dialog.customdialog

import android.view.View

internal class ActionClickListener(private val owner: ConfirmDialog, private val callback: () -> Unit) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        callback()
        owner.close()
    }
}
