/*
 * Shows a kick-out success toast through the owning action's manager when the result code is zero;
 * all other codes are ignored.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import com.evrebex.scorpion.teams.R
import com.fenranor.maxme.model.MaxRet

internal class KickOutResultHandler(private val outer: MuteMemberAction) : (MaxRet) -> Unit {
    override fun invoke(it: MaxRet) {
        if (it.code == 0) {
            outer.manager.showToast(R.string.member_kick_out_success)
        }
    }
}
