/*
 * Logs, at warning level, the integer result delivered after a dismiss request.
 */
package com.evrebex.scorpion.teams.ui.menu.top

import com.synevel.logger.Logger

internal object DismissResultLogger : (Int) -> Unit {
    override fun invoke(count: Int) {
        Logger.warn("dismiss result $count")
    }
}
