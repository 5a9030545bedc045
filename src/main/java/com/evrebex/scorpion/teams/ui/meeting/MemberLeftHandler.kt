/*
 * Callback that removes a leaving member's video items from the presenter's member list while
 * holding the presenter's lock. For each removed item it updates page data, checks the main page
 * and runs remote-leave handling.
 */
package com.evrebex.scorpion.teams.ui.meeting

import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.evrebex.scorpion.teams.ui.videomodel.VideoItemModel
import com.evrebex.scorpion.teams.ui.videomodel.VideoViewType

internal class MemberLeftHandler(private val presenter: VideoFragmentPresenter) :
    (MeetingMember) -> Unit {
    override fun invoke(user: MeetingMember) {
        synchronized(presenter) {
            val items = presenter.memberList
            val needRemoveVideoList: MutableList<VideoItemModel> = ArrayList()
            // Gathers the matching items first, so that the member list is not modified while this
            // loop iterates over it.
            for (item in items) {
                if (item.member?.uid == user.uid) {
                    needRemoveVideoList.add(item)
                }
            }
            for (ver in needRemoveVideoList) {
                var index = -1
                // Keeps the first position whose uid and page index match and whose type is not
                // ACTIVE_VIDEO, so active-video entries are never removed here; if nothing
                // matches, index stays -1 and nothing is removed.
                for (i in items.indices) {
                    val videoItemModel = items[i]
                    if (index == -1 && videoItemModel.member?.uid == ver.member?.uid) {
                        if (videoItemModel.pageIndex == ver.pageIndex) {
                            if (videoItemModel.viewType != VideoViewType.ACTIVE_VIDEO) {
                                index = i
                            }
                        }
                    }
                }
                if (index != -1) {
                    val videoItem = presenter.memberList.removeAt(index).apply {
                        isInCurrentPage = false
                    }
                    presenter.computePageDataAtMemberLeave(videoItem, index)
                    presenter.checkDeleteMainPage()
                    presenter.onRemoteMemberLeave(videoItem)
                }
                presenter.view?.updateScrollEnabled()
            }
        }
    }
}
