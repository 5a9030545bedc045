/*
 * On any click, asks the fragment's presenter to hide the member list; nothing happens when there
 * is no presenter.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import android.view.View

/**
 * 点击后调用 `presenter.hideMemberList()` 关闭成员列表。
 */
internal class PresenterActionClickListener(
    private val fragment: MemberListFragment,
) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.presenter?.hideMemberList()
    }
}
