/*
 * On any click, clears the fragment's search keyword through clearSearchText.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import android.view.View

/**
 * 点击时清空搜索关键词。
 */
internal class RefreshClickListener2(
    private val fragment: MemberListFragment,
) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.clearSearchText()
    }
}
