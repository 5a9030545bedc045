/*
 * Stateless callback shared by every evaluateJavascript call; it only logs the value the script
 * returns.
 */
package com.evrebex.scorpion.teams.ui.vote

import android.webkit.ValueCallback
import com.synevel.logger.Logger

internal object EvaluateCallback : ValueCallback<String?> {
    override fun onReceiveValue(value: String?) {
        Logger.verbose("VoteFragment", "evaluateJavascript result $value")
    }
}
