/*
 * Reacts to a new main venue uid by reshaping the presenter's video pages while holding the
 * presenter's lock. If a venue is set and differs from this meeting's uid, the first page becomes
 * an active-video page, and that page is added only when more than two members are present.
 * Otherwise an active-video first page is dropped in small meetings. It then updates scroll state.
 */
package com.evrebex.scorpion.teams.ui.meeting

import com.evrebex.scorpion.teams.ui.videomodel.VideoViewType
import com.synevel.logger.Logger

internal class MeetingInfoHandler(private val presenter: VideoFragmentPresenter) :
    (String?) -> Unit {
    override fun invoke(mainVenueUid: String?) {
        Logger.warn(
            "VideoFragmentPresenter",
            "mMeetingInfo mainVenueUid: $mainVenueUid" +
                    " mCurrentPageIndex: ${presenter.currentPageIndex}" +
                    " mMemberList size: ${presenter.memberList.size}"
        )
        // If there are no members or no pages, there is no first item to inspect, so returning
        // here keeps the pageData[0].items[0] reads below from failing.
        if (presenter.memberList.isEmpty() || presenter.pageData.isEmpty()) {
            return
        }
        // Locks on the presenter, the same monitor that the join, leave and role handlers use, so
        // page edits from different callbacks do not interleave.
        synchronized(presenter) {
            val isInVenue = !mainVenueUid.isNullOrEmpty()

            presenter.view?.setMainVenueStatusVisible(isInVenue)

            // Re-applies the current big view only while the view is playing and a big-view index
            // of 0 or more exists.
            if (presenter.view?.isPlaying == true && presenter.bigViewIndex >= 0) {
                presenter.onItemClick(
                    presenter.bigViewType,
                    presenter.bigViewUid,
                    presenter.bigViewIndex
                )
            }

            if (isInVenue) {
                if (presenter.mMeetingInfo.conferenceInfo.meetingUid != mainVenueUid) {
                    synchronized(presenter) {
                        if (presenter.pageData[0].items[0].viewType == VideoViewType.ACTIVE_VIDEO) {
                            if (presenter.currentPageIndex != 0) {
                                presenter.refreshPages()
                            }
                        } else if (presenter.memberList.size > 2) {
                            presenter.unsubscribePageVideo(presenter.currentPageIndex)
                            presenter.addMainPage()
                            presenter.refreshPages()
                        }
                    }
                } else {
                    // Example: with four members and an active-video first page, that page is
                    // removed and page 0 is selected; with five or more members it stays.
                    if (presenter.memberList.size < 5) {
                        if (presenter.pageData[0].items[0].viewType == VideoViewType.ACTIVE_VIDEO) {
                            presenter.pageData.removeAt(0)
                            presenter.view?.selectPage(0)

                            if (presenter.currentPageIndex == 0 && presenter.view?.isPlaying == false) {
                                presenter.subscribePageVideo(0, false)
                            }
                        }
                    }
                }
            } else if (presenter.memberList.size < 5 && presenter.pageData[0].items[0].viewType == VideoViewType.ACTIVE_VIDEO) {
                presenter.pageData.removeAt(0)
                presenter.view?.selectPage(0)

                if (presenter.currentPageIndex == 0) {
                    presenter.subscribePageVideo(0, false)
                }
            }
            presenter.view?.updateScrollEnabled()
        }
    }
}
