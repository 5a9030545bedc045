package com.evrebex.scorpion.teams.ui.gravity

import java.util.TimerTask

/**
 * Posts the scheduled toast each time the timer fires.
 *
 * @property request The scheduled toast to post.
 */
internal class ToastTimerTask(private val request: ToastManager.ScheduledToast) : TimerTask() {
    /**
     * Runs on the timer's own thread; postToast moves the display onto the main thread.
     */
    override fun run() {
        ToastManager.postToast(
            request.context,
            request.message,
            request.position,
            request.kind,
            request.priority,
        )
    }
}
