/*
 * Shows a centered toast when recording starts, with wording chosen by the presenter's role type.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.ui.gravity.ToastManager

internal class RecordStartTipAction(
        private val presenter: BottomMenuPresenter
) : (Int) -> Unit {
    override fun invoke(ignorePositionIndex: Int) {
        // Only index 0 shows a toast. Any other index, or a missing view, does nothing.
        if (ignorePositionIndex == 0) {
            presenter.view?.let {
                val context = it.viewContext
                // Role type 1 gets its own tip; any other value, such as 2, gets the general start
                // text.
                when (presenter.getRoleType()) {
                    1 ->
                        ToastManager.show(context, context.getString(R.string.record_start_tip_organizers), ToastManager.ToastPosition.CENTER)
                    else ->
                        ToastManager.show(context, context.getString(R.string.record_start_tip), ToastManager.ToastPosition.CENTER)
                }
            }
        }
    }

}
