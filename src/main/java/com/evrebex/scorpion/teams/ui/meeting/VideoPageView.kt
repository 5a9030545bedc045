package com.evrebex.scorpion.teams.ui.meeting

import com.evrebex.scorpion.teams.dagger.meeting.data.AudioFocusType
import com.evrebex.scorpion.teams.ui.base.BaseView
import com.evrebex.scorpion.teams.ui.video.pagelist.MeetingPagerAdapter
import com.evrebex.scorpion.teams.ui.video.pagelist.PageData
import com.evrebex.scorpion.teams.ui.video.videoitem.VideoItemPresenter
import java.util.ArrayList

interface VideoPageView : BaseView {

    val isPlaying: Boolean

    fun showMeetingInfo(audioFocusType: AudioFocusType)

    /**
     * The adapter is handed back through callback, not returned.
     */
    fun loadPages(pageList: ArrayList<PageData>, callback: (MeetingPagerAdapter) -> Unit)

    fun selectPage(index: Int)

    fun setScrollPosition(x: Int, y: Int)
    fun setPageRange( start: Int, offset: Int)
    fun setPageList(pageList: ArrayList<PageData>)
    fun reset()
    fun dismiss()
    fun setBufferProgress(index: Int, progress: Int)

    fun getCurrentVideo(): VideoItemPresenter?

    fun updateVideoItem(videoItem: VideoItemPresenter, index: Int, streamType: Int)

    fun updateProgress(index: Int, progress: Int)

    fun setMuted(mute: Boolean)

    /**
     * index comes first but has a default, so skipping it requires naming pageData, e.g.
     * addPage(pageData = data).
     */
    fun addPage(index: Int? = null, pageData: PageData)
}
