/*
 * Zero-argument callback that forwards each call to the presenter's doRecord.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

internal class DismissActionRunner(private val presenter: BottomMenuPresenter) : () -> Unit {
    override fun invoke() {
        presenter.doRecord()
    }
}
