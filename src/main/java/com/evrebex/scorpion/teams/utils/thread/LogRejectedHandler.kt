/*
 * A rejected task is only logged along with its executor, so submitting it raises no exception and
 * the task never runs.
 */
package com.evrebex.scorpion.teams.utils.thread

import com.synevel.logger.Logger
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadPoolExecutor

internal object LogRejectedHandler: RejectedExecutionHandler {
    override fun rejectedExecution(runnable: Runnable?, executor: ThreadPoolExecutor?) {
        Logger.error("ignore rejected exception: Task + $runnable  rejected from $executor")
    }
}
