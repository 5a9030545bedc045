/*
 * Handles the stop-sharing button: records a statistics event, then asks the presenter to return
 * to video.
 */
package com.evrebex.scorpion.teams.ui.desktoppublish

import android.view.View
import com.evrebex.scorpion.teams.module.statistics.FridayStatisticsModule

/**
 * 点击停止共享
 */
internal class StopPublishClickListener(private val fragment : DesktopPublishFragment) : View.OnClickListener {

    override fun onClick(v: View) {

        // Logged even when the presenter is null.
        FridayStatisticsModule.scheduleEvent("mob_sharing_screenEnd")
        fragment.presenter?.stopPublish()

    }

}
