/*
 * Any click opens the fragment's waiting-room tab, and nothing else happens.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import android.view.View

class MuteAllClickListener(
    private val fragment: MemberListFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.showWaitRoomTab()
    }

}
