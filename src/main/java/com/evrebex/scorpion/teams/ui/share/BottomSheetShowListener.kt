/*
 * When the dialog is shown, sets the bottom sheet's peek height to the sheet view's full height,
 * so the whole content shows at peek.
 */
package com.evrebex.scorpion.teams.ui.share

import android.content.DialogInterface
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

internal class BottomSheetShowListener(
    private val behavior: BottomSheetBehavior<*>,
    private val bottomSheet: View,
) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface) {
        behavior.setPeekHeight(bottomSheet.height)
    }
}
