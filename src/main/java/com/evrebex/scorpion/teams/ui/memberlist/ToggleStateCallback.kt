package com.evrebex.scorpion.teams.ui.memberlist

internal class ToggleStateCallback(
    private val fragment: MemberListFragment,
    private val isHost: Boolean,
) : (Boolean) -> Unit {
    /**
     * A host toggles the whole waiting room. Otherwise the switch applies only to
     * pendingWaitingMemberId.
     */
    override fun invoke(state: Boolean) {
        if (isHost) {
            fragment.presenter?.setWaitingRoomOpen(state)
        } else {
            fragment.presenter?.setWaitingRoomMemberEnabled(fragment.pendingWaitingMemberId, state)
        }
    }
}
