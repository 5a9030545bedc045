/*
 * Resizes the whiteboard expand button after inflation. WhiteboardWebEngine.getRootView posts it
 * 50 ms after inflating the layout. It sets a square size and a start margin from dimension
 * resources, then reassigns layoutParams so the change takes effect.
 */
package com.evrebex.scorpion.teams.module.conference.whiteboard

import android.widget.RelativeLayout
import com.evrebex.scorpion.teams.MainApplication
import com.evrebex.scorpion.teams.R

class ExpandButtonLayoutTask(private val webEngine: WhiteboardWebEngine): Runnable {

    override fun run() {
        WhiteboardWebEngine.getWriteExpandButton(webEngine)?.apply {
            val params = layoutParams as RelativeLayout.LayoutParams
            // getDimension returns pixels as a float, truncated by toInt; the cast requires the
            // button's parent to be a RelativeLayout.
            params.width = MainApplication.context.resources.getDimension(R.dimen.ml_px_80)
                .toInt()
            params.height = MainApplication.context.resources.getDimension(R.dimen.ml_px_80)
                .toInt()
            params.marginStart = MainApplication.context.resources.getDimension(R.dimen.ml_px_100)
                .toInt()
            layoutParams = params
        }
    }

}
