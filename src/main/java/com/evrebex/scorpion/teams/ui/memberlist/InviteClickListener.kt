/*
 * Any click switches the fragment to its participant tab.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import android.view.View

class InviteClickListener(private val fragment: MemberListFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.showParticipantTab()
    }

}
