/*
 * On any click, hides the soft keyboard for the member search field and leaves its text unchanged.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.util.KeyboardUtils

/**
 * 点击时收起搜索框的软键盘。
 */
internal class SearchClickListener(
    private val fragment: MemberListFragment,
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The search field is looked up in the fragment's view on every click.
        KeyboardUtils.hideKeyboard(
            fragment.mView.findViewById<AppCompatEditText>(
                R.id.memberListSearchEditText
            )
        )
    }
}
