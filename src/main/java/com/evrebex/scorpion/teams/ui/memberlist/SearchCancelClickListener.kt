/*
 * Cancelling the search resets the presenter's member state, hides the keyboard from the search
 * field and then calls the fragment's search-click handler.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.util.KeyboardUtils

/**
 * 点击了搜索框的取消
 */
class SearchCancelClickListener(private val fragment: MemberListFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        // With no presenter the reset is skipped; the other two steps still run.
        fragment.presenter?.resetMemberState()
        KeyboardUtils.hideKeyboard(fragment.mView.findViewById<AppCompatEditText>(R.id.memberListSearchEditText))
        fragment.onSearchClicked()
    }

}
