package com.evrebex.scorpion.teams.ui.memberlist

import android.view.View
import com.evrebex.scorpion.teams.dagger.user.WaitingRoomMember
import com.synevel.logger.Logger

internal class PermitClickListener(
    private val adapter: WaitMemberListAdapter,
    private val member: WaitingRoomMember
) : View.OnClickListener {
    /**
     * The permit button forwards the member id to listener.onPermitClick. Clicks do nothing while no
     * listener is set.
     */
    override fun onClick(view: View) {
        Logger.verbose(TAG, "item click member: $member permit")
        adapter.listener?.onPermitClick(member.id)
    }

    companion object {
        private const val TAG = "WaitMemberListAdapter"
    }
}
