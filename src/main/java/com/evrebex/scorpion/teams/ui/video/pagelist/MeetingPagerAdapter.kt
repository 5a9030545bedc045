/*
 * Supplies one VideoSinglePageFragment per PageData page and passes it the page's video items,
 * along with the meeting state, media engine and click callback given to bind. bind must run
 * before the first page is created, because the notNull delegates throw until they are set. Page
 * moves and state restoration depend on PageData.equals, through getItemIndex and areItemsEqual.
 * Each change callback only calls notifyDataSetChanged, which makes the base class re-check every
 * page's position.
 */
package com.evrebex.scorpion.teams.ui.video.pagelist

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi
import com.evrebex.scorpion.teams.ui.utils.ClickCallback
import kotlin.properties.Delegates

class MeetingPagerAdapter(fragmentManager: FragmentManager, private var data: ArrayList<PageData>) :
    PageFragmentStateAdapter<PageData>(fragmentManager) {

    private var mMeetingInfo by Delegates.notNull<MeetingStateStore>()
    private var mMediaEngine by Delegates.notNull<MediaApi>()
    private var clickHandler: ClickCallback? = null

    override fun getItem(position: Int): Fragment {
        return VideoSinglePageFragment
            .newInstance(data[position].items, mMeetingInfo, mMediaEngine, clickHandler)
    }

    override fun getCount(): Int {
        return data.size
    }

    fun setData(datas: ArrayList<PageData>) {
        // The list is kept by reference, not copied.
        data = datas
        notifyDataSetChanged()
    }

    fun bind(meetingInfo: MeetingStateStore, mediaEngine: MediaApi, clickHandler: ClickCallback) {
        this.mMeetingInfo = meetingInfo
        this.mMediaEngine = mediaEngine
        this.clickHandler = clickHandler
    }

    override fun getItemIndex(data: PageData): Int {
        return this.data.indexOf(data)
    }

    fun release() {
        clickHandler = null
        data.clear()
    }

    override fun getItemData(position: Int): PageData? {
        val num = data.size
        // A position past the end yields null, so the base class treats that slot as having no
        // data.
        if (position >= num) return null
        return data[position]
    }

    override fun areItemsEqual(oldData: PageData, newData: PageData): Boolean {
        return oldData == newData
    }

    fun getPageFragment(position: Int): VideoSinglePageFragment? {
        return getFragment(position) as VideoSinglePageFragment?
    }

    fun onPageChanged(position: Int) {
        notifyDataSetChanged()
    }


    fun onSessionChanged(sessionEntity: PageData) {
        notifyDataSetChanged()
    }

    fun onSessionUpdated(position: Int, sessionEntity: PageData) {
        notifyDataSetChanged()
    }
}
