/*
 * Moves one item of one pager page into the fragment's big video view; VideoFragment schedules it
 * on the main thread. It looks up the page fragment and selects the item to get its presenter. It
 * then hides the pager, flags the item data as big, binds the presenter to the big view, reveals
 * that view and shows a toast. Nothing happens if the page index is out of range, or if no page
 * fragment or item presenter is found.
 */
package com.evrebex.scorpion.teams.ui.meeting

import android.os.Build
import android.view.View
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.evrebex.scorpion.teams.ui.video.videoitem.VideoItemPresenter
import com.evrebex.scorpion.teams.ui.video.videoitem.VideoItemView
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

internal class ShowBigVideoTask(instance: VideoFragment, private val page: Int, private val item: Int) : Runnable {
    val fragment: VideoFragment = instance

    override fun run() {
        VideoFragment.getPageAdapter(fragment)?.run {
            if (page in 0 until count) {
                getPageFragment(page)?.let {
                    val itemPresenter: VideoItemPresenter? = it.selectItem(item)

                    itemPresenter?.run {
                        VideoFragment.getViewPager(fragment)?.visibility = View.GONE

                        getItemData().isBigView = true

                        fragment.view?.findViewById<VideoItemView>(R.id.bigVideoView)?.bindPresenter(itemPresenter)

                        // On these products the big view is revealed after a delay
                        if (Build.PRODUCT.contains("cepheus") || Build.PRODUCT.contains("wayne")) {
                            // The delayed path goes through BigViewRevealTask, which also enables
                            // the video before making the view visible; the other branch only sets
                            // visibility.
                            AndroidSchedulers.mainThread().scheduleDirect(BigViewRevealTask(this@ShowBigVideoTask), 800, TimeUnit.MILLISECONDS)
                        } else {
                            fragment.requireView().findViewById<VideoItemView>(R.id.bigVideoView)
                                    .visibility = View.VISIBLE
                        }
                        ToastManager.show(fragment.context, fragment.context.getString(R.string.toast_view_show_big), ToastManager.ToastPosition.CENTER)
                    }
                }
            }
        }
    }
}
