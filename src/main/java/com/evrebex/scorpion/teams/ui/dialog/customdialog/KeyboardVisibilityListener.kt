/*
 * Detects the soft keyboard appearing and disappearing by comparing the decor view's visible
 * display frame with its root height on every global layout pass. It reports only transitions to
 * the dialog. A hide calls onHide, and a show calls onKeyboardHeightChanged with a height that is
 * measured once and then cached in the dialog's keyboardHeight.
 */
package com.evrebex.scorpion.teams.ui.dialog.customdialog

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import com.evrebex.scorpion.teams.util.DimensionUtils
import com.evrebex.scorpion.teams.util.NavigationBarUtils

internal class KeyboardVisibilityListener(private val dialog: BaseDialog, private val decorView: View) :
    ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val r = Rect()
        decorView.getWindowVisibleDisplayFrame(r)
        val screenHeight = decorView.rootView.height
        // For example, a root height of 2000 and a visible bottom of 1900 give 100. With a 120 px
        // navigation bar that is below 170, so the keyboard counts as hidden.
        val keyboardHeight = screenHeight - r.bottom
        // 底部遮挡小于导航栏高度 + 50 时视为键盘已收起
        if (keyboardHeight < NavigationBarUtils.getNavigationBarHeight(dialog.context) + 50) {
            if (dialog.keyboardShown) {
                dialog.onHide()
                dialog.keyboardShown = false
            }
        } else if (!dialog.keyboardShown) {
            // Measured only on the first show: a screen height of 2000 and a visible frame height
            // of 1200 store 800, and later shows reuse that value.
            if (dialog.keyboardHeight == 0) {
                dialog.keyboardHeight =
                    DimensionUtils.getScreenHeight(dialog.context) - r.height()
            }
            dialog.onKeyboardHeightChanged(dialog.keyboardHeight)
            dialog.keyboardShown = true
        }
    }
}
