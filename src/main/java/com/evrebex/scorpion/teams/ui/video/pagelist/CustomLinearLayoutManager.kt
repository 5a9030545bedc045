/*
 * Places video tiles by hand instead of scrolling them: each adapter item gets a fixed rectangle
 * chosen from the item count and the screen orientation. One item fills the view. With two items,
 * the second is a small overlay in the top-right corner. Three or four items form a centered 2x2
 * grid of cells sized from the shorter side, 16:9 in landscape and 9:16 in portrait. Each layout
 * pass scraps all attached views, then for each position fetches a view, sets its size, adds and
 * measures it, and places it with layoutDecorated.
 */
package com.evrebex.scorpion.teams.ui.video.pagelist

import android.content.Context
import android.content.res.Configuration
import android.view.View.MeasureSpec
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evrebex.scorpion.teams.ui.MeetingActivity
import com.evrebex.scorpion.teams.ui.video.videoitem.VideoItemView
import me.jessyan.autosize.utils.ScreenUtils

/**
 * 横向排列视频画面的LayoutManager，按画面数量计算每个子View的尺寸与位置。
 */

class CustomLinearLayoutManager(private val context: Context) :
    LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {


    /**
     * LayoutManager必须实现此方法，
     * 不实现或是返回null将导致所有依赖于LayoutParams的方法不执行
     */
    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.WRAP_CONTENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        val num = itemCount
        // Pre-layout passes are skipped; with zero items the loop below adds nothing.
        if (num < 0 || state.isPreLayout) {
            return
        }
        // Every child is scrapped, so each pass rebuilds the whole arrangement starting from
        // position 0.
        detachAndScrapAttachedViews(recycler!!)

        for (i in 0 until num) {
            val view = recycler.getViewForPosition(i)

            var innerWidth = width
            var innerHeight = height
            // Top offset used only for the overlay tile in the two-item case.
            var innerY = MeetingActivity.getSmallSpacing()

            when (num) {
                1 -> {
                    innerWidth = width
                    innerHeight = height
                }
                2 ->
                    if (i == 1) {
                        // The two menu widths from the activity swap roles between landscape and
                        // portrait, and portrait also pushes the tile below the status bar.
                        if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            innerWidth = MeetingActivity.getWideMenuWidth().toInt()
                            innerHeight = MeetingActivity.getWiderMenuWidth().toInt()
                        } else {
                            innerWidth = MeetingActivity.getWiderMenuWidth().toInt()
                            innerHeight = MeetingActivity.getWideMenuWidth().toInt()
                            innerY += ScreenUtils.getStatusBarHeight().toFloat()
                        }
                        (view as? VideoItemView)?.surfaceView?.setZOrderMediaOverlay(true)
                    }

                3 -> {
                    // Portrait example at 1080x1920: base 1080, height 1080*16/9/2 = 960, width
                    // 540, so each cell is 540x960.
                    innerWidth = width.coerceAtMost(height)
                    val res = context.resources
                    if (res.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // Landscape example at 1920x1080: height 540, width 1080*16/9/2 = 960, so
                        // each cell is 960x540.
                        innerHeight = innerWidth / 2
                        innerWidth = innerWidth * 16 / 9 / 2
                    } else {
                        innerHeight = innerWidth * 16 / 9 / 2
                        innerWidth /= 2
                    }
                }
                else -> {
                    innerWidth = width.coerceAtMost(height)
                    val res = context.resources
                    if (res.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        innerHeight = innerWidth / 2
                        innerWidth = innerWidth * 16 / 9 / 2
                    } else {
                        innerHeight = innerWidth * 16 / 9 / 2
                        innerWidth /= 2
                    }
                }
            }
            // The exact size is stored in the layout params, which measureChildWithMargins reads
            // after addView.
            view.layoutParams.width = MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY)
            view.layoutParams.height = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY)

            addView(view)
            measureChildWithMargins(view, 0, 0)

            when (num) {
                1 -> if (i == 0)
                    layoutDecorated(view, 0, 0, width, height)
                2 -> when (i) {
                    0 -> {
                        layoutDecorated(view, 0, 0, width, height)
                    }
                    1 -> {
                        // The right edge sits one small spacing in from the view's right edge, and
                        // the top sits at innerY.
                        layoutDecorated(view, (width - innerWidth - MeetingActivity.getSmallSpacing()).toInt(), innerY.toInt(),(width - MeetingActivity.getSmallSpacing()).toInt(), (innerHeight + innerY).toInt())
                    }
                }
                3 -> when (i) {
                    // The first two cells sit side by side just above the horizontal center line;
                    // at 1080x1920 they span 0..540 and 540..1080 across and 0..960 down.
                    0 -> layoutDecorated(view, width / 2 - innerWidth, height / 2 - innerHeight, width / 2, height / 2)
                    1 -> layoutDecorated(view, width / 2, height / 2 - innerHeight, width, height / 2)
                    // The third cell is centered below the line: (1080-540)/2 = 270 to 810 across,
                    // and 960 to 1920 down.
                    2 -> layoutDecorated(view, (width - innerWidth) / 2, height / 2, (width - innerWidth) / 2 + innerWidth, height - (height / 2 - innerHeight))
                }
                4 -> when (i) {
                    0 -> layoutDecorated(view, width / 2 - innerWidth, height / 2 - innerHeight, width / 2, height / 2)
                    1 -> layoutDecorated(view, width / 2, height / 2 - innerHeight, width, height / 2)
                    // The bottom row mirrors the top row below the center line, completing the 2x2
                    // grid.
                    2 -> layoutDecorated(view, width / 2 - innerWidth, height / 2, width / 2, height - (height / 2 - innerHeight))
                    3 -> layoutDecorated(view, width / 2, height / 2, width, height - (height / 2 - innerHeight))
                }
            }
        }
    }
}
