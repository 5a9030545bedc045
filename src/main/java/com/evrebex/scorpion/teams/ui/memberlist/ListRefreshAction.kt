/*
 * Admits every waiting member through the fragment's presenter; nothing happens while the
 * presenter is null.
 */
package com.evrebex.scorpion.teams.ui.memberlist

internal class ListRefreshAction(
    private val fragment: MemberListFragment,
) : () -> Unit {
    override fun invoke() {
        fragment.presenter?.admitAllWaitingMembers()
    }
}
