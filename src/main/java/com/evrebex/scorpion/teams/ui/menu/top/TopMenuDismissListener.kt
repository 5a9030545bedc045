/*
 * On dismissal of its dialog, sets the leave-meeting dialog held by the given TopMenuView back to
 * null.
 */
package com.evrebex.scorpion.teams.ui.menu.top

import android.content.DialogInterface

internal class TopMenuDismissListener(private val menuView: TopMenuView) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialogInterface: DialogInterface?) {
        TopMenuView.setLeaveMeetingDialog(menuView, null)
    }
}
