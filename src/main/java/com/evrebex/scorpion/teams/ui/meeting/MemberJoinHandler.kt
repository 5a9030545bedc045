/*
 * Callback that turns a joining member into one or more video items. While holding the presenter's
 * lock, it appends each item to the member list, recomputes page data for that item and refreshes
 * scroll state.
 */
package com.evrebex.scorpion.teams.ui.meeting

import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.synevel.logger.Logger

internal class MemberJoinHandler(private val presenter: VideoFragmentPresenter) : (MeetingMember) -> Unit {
    override fun invoke(user: MeetingMember) {
        synchronized(presenter) {
            val videoItems = presenter.createVideoItemModels(user)
            Logger.warn("VideoFragmentPresenter", "member join videoItems size ${videoItems.size}")
            for (videoItemModel in videoItems) {
                presenter.memberList.add(videoItemModel)
                presenter.computePageDataAtMemberJoin(videoItemModel)
                presenter.view?.updateScrollEnabled()
            }
        }
    }
}
