/*
 * When invoked as a callback, binds the given pager adapter to the presenter's meeting info, its
 * media engine and the presenter itself.
 */
package com.evrebex.scorpion.teams.ui.meeting

import com.evrebex.scorpion.teams.ui.video.pagelist.MeetingPagerAdapter

internal class AdapterAttachCallback(private val presenter: VideoFragmentPresenter) : (MeetingPagerAdapter) -> Unit {

    override fun invoke(adapter: MeetingPagerAdapter) {
        adapter.bind(presenter.getMeetingInfo(), presenter.getMediaEngine(), presenter)
    }
}
