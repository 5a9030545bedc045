/*
 * Switches the fragment to pencil mode on the given looper when a message with what == 1 arrives,
 * and ignores all other messages.
 */
package com.synevel.remoteboard.ui

import android.os.Handler
import android.os.Looper
import android.os.Message

/**
 * 设置白板书写模式的handler
 */
class WhiteboardHandler internal constructor(private val owner: WhiteboardFragment, looper: Looper) : Handler(looper) {
    override fun handleMessage(message: Message) {
        if (message.what == 1) {
            owner.switchToPencil(true)
        }
    }
}
