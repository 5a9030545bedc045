package com.evrebex.scorpion.teams.ui.memberlist

internal class ToggleStateCallback(
    private val fragment: MemberListFragment,
    private val isAll: Boolean,
) : (Boolean) -> Unit {
    /**
     * With isAll every waiting member is removed, otherwise only pendingWaitingMemberId. The
     * checkbox state forbids rejoining.
     */
    override fun invoke(state: Boolean) {
        if (isAll) {
            fragment.presenter?.removeAllWaitingMembers(state)
        } else {
            fragment.presenter?.removeWaitingMember(fragment.pendingWaitingMemberId, state)
        }
    }
}
