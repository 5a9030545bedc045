/*
 * Destroys the info sheet's presenter whenever the sheet is dismissed, whatever triggered the
 * dismissal.
 */
package com.evrebex.scorpion.teams.ui.dialog.meetinginfo

import android.content.DialogInterface

internal class DismissListener(
    private val dialog: MeetingInfoSheet
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        this.dialog.presenter.destroy()
    }
}
