package com.evrebex.scorpion.teams.ui.memberlist

import android.view.View
import com.evrebex.scorpion.teams.dagger.user.WaitingRoomMember
import com.synevel.logger.Logger

internal class RemoveClickListener(
    private val adapter: WaitMemberListAdapter,
    private val member: WaitingRoomMember
) : View.OnClickListener {
    /**
     * The remove button forwards the member id to listener.onRemoveClick. Clicks do nothing while no
     * listener is set.
     */
    override fun onClick(view: View) {
        Logger.verbose(TAG, "item click member: $member remove")
        adapter.listener?.onRemoveClick(member.id)
    }

    companion object {
        private const val TAG = "WaitMemberListAdapter"
    }
}
