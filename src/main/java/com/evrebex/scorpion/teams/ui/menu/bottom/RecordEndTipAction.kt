/*
 * Shows a centered toast after recording ends, with wording chosen by the presenter's role type.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.ui.gravity.ToastManager

internal class RecordEndTipAction(
        private val presenter: BottomMenuPresenter
) : (Int) -> Unit {
    override fun invoke(ignorePositionIndex: Int) {
        // Only index 0 shows a toast. Any other index does nothing, and so does a missing view.
        if (ignorePositionIndex == 0) {
            presenter.view?.let {
                val context = it.viewContext
                // Role types 1 and 2 each get their own tip. Any other value, such as 3, gets the
                // plain record-end text.
                when (presenter.getRoleType()) {
                    1 ->
                        ToastManager.show(context, context.getString(R.string.record_end_tip_organizers), ToastManager.ToastPosition.CENTER)
                    2 ->
                        ToastManager.show(context, context.getString(R.string.record_end_tip_host), ToastManager.ToastPosition.CENTER)
                    else -> {
                        ToastManager.show(context, context.getString(R.string.record_end), ToastManager.ToastPosition.CENTER)
                    }
                }
            }
        }
    }

}
