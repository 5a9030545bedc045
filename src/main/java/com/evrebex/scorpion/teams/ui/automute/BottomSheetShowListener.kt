/*
 * When the dialog is shown, sets the bottom sheet's peek height to the sheet view's height, so the
 * collapsed sheet shows the whole view.
 */
package com.evrebex.scorpion.teams.ui.automute

import android.content.DialogInterface
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

class BottomSheetShowListener(private val behavior: BottomSheetBehavior<*>, private val sheetView: View) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        behavior.setPeekHeight(sheetView.height)
    }
}
