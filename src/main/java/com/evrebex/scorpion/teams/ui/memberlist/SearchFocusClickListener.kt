/*
 * On any click, clears the member search text first and then hides the soft keyboard for the
 * search field, which is looked up in the fragment's view.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.util.KeyboardUtils

/**
 * 点击时清空搜索文本并收起软键盘。
 */
internal class SearchFocusClickListener(
    private val fragment: MemberListFragment,
) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.clearSearchText()
        KeyboardUtils.hideKeyboard(
            fragment.mView.findViewById<AppCompatEditText>(
                R.id.memberListSearchEditText
            )
        )
    }
}
