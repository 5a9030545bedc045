/*
 * Reveals the big video view of a ShowBigVideoTask's fragment: the view's video is enabled first,
 * then the view is made visible.
 */
package com.evrebex.scorpion.teams.ui.meeting

import android.os.Build
import android.view.View
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.ui.video.videoitem.VideoItemView
import com.synevel.logger.Logger

internal class BigViewRevealTask(instance: ShowBigVideoTask) : Runnable {
    private val task: ShowBigVideoTask = instance

    override fun run() {
        Logger.verbose("VideoFragment", "video rendered：true, Build.PRODUCT: ${Build.PRODUCT}")
        // Uses requireView, so the fragment's view must still exist when this delayed run happens.
        task.fragment.requireView().findViewById<VideoItemView>(R.id.bigVideoView).setVideoEnabled(true)

        task.fragment.requireView().findViewById<VideoItemView>(R.id.bigVideoView)
                .visibility = View.VISIBLE
    }
}
