/*
 * Runs the presenter's dismissMeetingInternal each time this callback is invoked.
 */
package com.evrebex.scorpion.teams.ui.menu.top

internal class DismissMeetingAction(
    private val presenter: TopMenuPresenter,
) : () -> Unit {
    override fun invoke() = presenter.dismissMeetingInternal()
}
