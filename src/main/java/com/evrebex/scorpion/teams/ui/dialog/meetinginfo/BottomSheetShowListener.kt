/*
 * On dialog show, sets the bottom sheet's peek height to the content view's current height.
 */
package com.evrebex.scorpion.teams.ui.dialog.meetinginfo

import android.content.DialogInterface
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

internal class BottomSheetShowListener(
    /** 底部对话框行为*/
    private val behavior: BottomSheetBehavior<*>,
    private val view: View
):DialogInterface.OnShowListener{
    override fun onShow(dialog: DialogInterface?) {
        behavior.setPeekHeight(view.height)
    }
}
