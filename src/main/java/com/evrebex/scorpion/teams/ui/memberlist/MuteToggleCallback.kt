/*
 * Calls the fragment presenter's openAllMic with false and the negated flag; a null presenter
 * skips the call.
 */
package com.evrebex.scorpion.teams.ui.memberlist

internal class MuteToggleCallback(private val outer: MuteAllClickListener2) : (Boolean) -> Unit {
    override fun invoke(ret: Boolean) {
        this.outer.fragment.presenter?.openAllMic(false, !ret)
    }
}
