/*
 * Main-looper Handler that turns the delayed message 1 into setLocked(false) on the fragment,
 * hiding the multi-user tip.
 */
package com.evrebex.scorpion.teams.ui.desktopsubsribe

import android.os.Handler
import android.os.Looper
import android.os.Message

class DesktopSubscribeHandler(
    private val fragment: DesktopSubscribeFragment,
    looper: Looper,
) : Handler(looper) {

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            1 -> fragment.setLocked(false)
        }
    }
}
