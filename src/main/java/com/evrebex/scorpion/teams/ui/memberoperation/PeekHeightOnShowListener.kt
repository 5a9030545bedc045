/*
 * Sets the bottom sheet's peek height when the dialog is shown, so the collapsed sheet reveals its
 * full content.
 */
package com.evrebex.scorpion.teams.ui.memberoperation

import android.content.DialogInterface
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * 监听 Dialog 显示事件，把底部面板的当前高度设置给 BottomSheetBehavior。
 */
class PeekHeightOnShowListener(
    private val behavior: BottomSheetBehavior<View>,
    private val bottomSheet: View
) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface) {
        // Uses the sheet's height at the moment onShow runs.
        behavior.setPeekHeight(bottomSheet.height)
    }
}
