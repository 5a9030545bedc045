/*
 * When invoked, drops the fragment's cached change-name dialog reference and leaves that field
 * null.
 */
package com.evrebex.scorpion.teams.ui.memberlist

class ResetDialogAction(
    private val list: ArrayList<*>,
    private val presenter: MemberListPresenter,
    private val fragment: MemberListFragment,
    private val titleText: String,
    private val messageText: String
) : () -> Unit {
    override fun invoke() {
        fragment.changeNameDialog = null
    }
}
