/*
 * Starts and stops screen share publishing through MediaApi. startPublish resets the MeetingGraph
 * view and panel indexes to -1 and hands the projection intent to the engine. It then starts
 * content sharing with PublishResultLogger as the result callback, sends the user to the home
 * screen and schedules a statistics event. stopPublish only stops content sharing, and the
 * lifecycle hooks just log.
 */
package com.evrebex.scorpion.teams.desktop.publish

import android.content.Context
import android.content.Intent
import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi
import com.evrebex.scorpion.teams.module.statistics.FridayStatisticsModule
import com.evrebex.scorpion.teams.common.ObservableService
import com.synevel.logger.Logger
import java.util.concurrent.ScheduledExecutorService

/**
 * 桌面共享发布服务
 */
class DesktopPublishService(
    serviceThread: ScheduledExecutorService,
    workerThread: ScheduledExecutorService,
    private val mediaEngine: MediaApi,
    private val context: Context
) : ObservableService(serviceThread, workerThread), DesktopPublishCallback {

    companion object {}

    override fun onStop(exitCode: Int) {
        Logger.warn("DesktopPublishServiceImpl", "desktop publish service stopped exitCode: $exitCode")
    }

    override fun startServices() {
        Logger.warn("DesktopPublishServiceImpl", "desktop publish service onResumed")
    }

    override fun startPublish(data: Intent) {
        //桌面共享时特殊处理
        MeetingGraph.viewIndex = -1
        MeetingGraph.panelIndex = -1
        mediaEngine.setMediaProjectionResult(data)
        mediaEngine.startContentShare(PublishResultLogger)
        // The home screen opens right after the share call, without waiting for its result
        // callback.
        returnToHome()
        FridayStatisticsModule.scheduleEvent("mob_inMeeting_more_shareScreen_success")
    }

    override fun stopPublish() {
        mediaEngine.stopContentShare()
    }

    private fun returnToHome() {
        val i = Intent(Intent.ACTION_MAIN)
        // NEW_TASK is needed because startActivity runs on a Context that need not be an Activity.
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        i.addCategory(Intent.CATEGORY_HOME)
        context.startActivity(i)
    }

}
