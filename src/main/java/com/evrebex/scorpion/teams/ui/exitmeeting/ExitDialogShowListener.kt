/*
 * On show, sets the bottom sheet's peek height to the content's measured height, so the collapsed
 * state shows all of the content.
 */
package com.evrebex.scorpion.teams.ui.exitmeeting

import android.content.DialogInterface
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

internal class ExitDialogShowListener(private val behavior: BottomSheetBehavior<*>, private val sheetView: View) :
    DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        behavior.setPeekHeight(sheetView.height)
    }
}
