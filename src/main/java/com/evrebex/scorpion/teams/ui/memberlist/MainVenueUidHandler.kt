/*
 * When the main venue uid changes, logs the new uid, which may be null, and gives the attached
 * view the presenter's freshly sorted member list.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import com.synevel.logger.Logger

/**
 * 主会场 uid 变更回调处理器。
 */
internal class MainVenueUidHandler(
    private val presenter: MemberListPresenter,
) : (String?) -> Unit {
    override fun invoke(uid: String?) {
        onMainVenueUidChanged(uid)
    }

    private fun onMainVenueUidChanged(uid: String?) {
        Logger.verbose("MemberListPresenter", "mMeetingInfo mainVenueUid $uid")
        presenter.view?.setMemberList(presenter.getSortedMembers()) ?: Unit
    }
}
