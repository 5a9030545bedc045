/*
 * When invoked, sets the fragment's applyHostDialog reference to null and does nothing else.
 */
package com.evrebex.scorpion.teams.ui.memberlist

/**
 * 清空 fragment 持有的申请主持人弹窗引用。
 */
internal class ShowPasswordDialogAction(
    @Suppress("UNUSED_PARAMETER") private val members: ArrayList<*>,
    private val fragment: MemberListFragment,
) : () -> Unit {
    override fun invoke() {
        fragment.applyHostDialog = null
    }
}
