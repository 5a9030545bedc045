/*
 * Any click opens the fragment's audio filter menu, and nothing else happens.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import android.view.View

class RefreshClickListener(
    private val fragment: MemberListFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.showAudioFilterMenu()
    }

}
