/*
 * Logs the integer result of leaving a meeting as a warning.
 */
package com.evrebex.scorpion.teams.ui.menu.top

import com.synevel.logger.Logger

internal object LeaveMeetingResultLogger : (Int) -> Unit {
    override fun invoke(value: Int) = Logger.warn(
        "TopMenuPresenter",
        "leaveMeeting result $value",
    )
}
