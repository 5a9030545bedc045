/*
 * When the mark request succeeds, shows the mark toolbar and hides the main toolbar. When it
 * fails, shows a centered forbid-mark toast.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.ui.gravity.ToastManager

internal class MarkToggleAction(
        private val view: BottomMenuView
) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        if (result) {
            view.presenter?.showMarkToolbar()
            view.presenter?.setToolbarShown(false)
        } else {
            ToastManager.show(view.context, view.context.getString(R.string.toast_forbid_mark), ToastManager.ToastPosition.CENTER)
        }
    }
}
