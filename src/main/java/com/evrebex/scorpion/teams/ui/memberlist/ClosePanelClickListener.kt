/*
 * On tap, asks the fragment's presenter to disable the meeting view, which closes the panel; a
 * null presenter skips it.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import android.view.View

class ClosePanelClickListener(private val fragment: SelectedMemberListFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.presenter?.setMeetingViewEnabled(false)
    }
}
