/*
 * Logs, at verbose level under the web screen's tag, whatever result a WebView script evaluation
 * returns.
 */
package com.evrebex.scorpion.teams.ui.web

import android.webkit.ValueCallback
import com.evrebex.scorpion.teams.ui.web.WebActivity.Companion.TAG
import com.synevel.logger.Logger

object EvaluateResultCallback :ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        Logger.verbose(TAG, "evaluateJavascript result $value")
    }
}
