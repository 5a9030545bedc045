/*
 * Subscribes video for whichever page the pager shows when this runs; VideoFragment posts it with
 * a 500 ms delay after each page change.
 */
package com.evrebex.scorpion.teams.ui.meeting

internal class PageSelectTask(instance: VideoFragment) : Runnable {
    private val fragment: VideoFragment = instance

    override fun run() {
        val viewPager = VideoFragment.getViewPager(fragment)
        if (viewPager != null) {
            val presenter = VideoFragment.getPresenter(fragment)
            presenter?.subscribePageVideo(viewPager.currentItem)
        }
    }
}
