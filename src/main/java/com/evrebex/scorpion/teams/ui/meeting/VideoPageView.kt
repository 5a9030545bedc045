/*
 * Contract for the meeting screen's paged video grid, extending BaseView: callers load or replace
 * page lists, report item inserts, removals and changes, and move a single video between the grid
 * and a large view.
 */
package com.evrebex.scorpion.teams.ui.meeting

import com.evrebex.scorpion.teams.dagger.meeting.data.AudioFocusType
import com.evrebex.scorpion.teams.ui.base.BaseView
import com.evrebex.scorpion.teams.ui.video.pagelist.MeetingPagerAdapter
import com.evrebex.scorpion.teams.ui.video.pagelist.PageData
import com.evrebex.scorpion.teams.ui.video.videoitem.VideoItemPresenter
import java.util.ArrayList

interface VideoPageView : BaseView {

    val isPlaying: Boolean

    fun showAudioFocusStatus(audioFocusType: AudioFocusType)

    fun loadPages(pageList: ArrayList<PageData>, callback: (MeetingPagerAdapter) -> Unit)

    fun selectPage(index: Int)

    fun showBigVideo(page: Int, item: Int)
    /**
     * Item notifications address an entry by its page number and its index within that page.
     */
    fun notifyItemInserted(page: Int, index: Int)
    fun setPageList(pageList: ArrayList<PageData>)
    fun updateScrollEnabled()
    fun scrollToFirstPage()
    fun notifyItemRemoved(page: Int, index: Int)

    fun hideBigVideo(): VideoItemPresenter?

    fun updateVideoItem(videoItem: VideoItemPresenter, index: Int, streamType: Int)

    fun notifyItemChanged(page: Int, position: Int)

    fun setMainVenueStatusVisible(visible: Boolean)

    fun addPage(index: Int? = null, pageData: PageData)
}
