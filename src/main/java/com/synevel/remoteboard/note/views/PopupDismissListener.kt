/*
 * Clears PageListPopup's showing flag whenever its window is dismissed.
 */
package com.synevel.remoteboard.note.views

import android.widget.PopupWindow

internal class PopupDismissListener(private val popup: PageListPopup) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        popup.showing = false
    }
}
