/*
 * Shows each emitted nickname as speaker name on the owner's presenter view.
 */
package com.evrebex.scorpion.teams.ui.menu.top

internal class MemberNameObserver(
    private val owner: DesktopPublisherObserver,
) : (String) -> Unit {
    override fun invoke(memberName: String) {
        owner.presenter.view?.setSpeakerName(memberName)
    }
}
