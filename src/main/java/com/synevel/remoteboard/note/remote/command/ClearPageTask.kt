/*
 * Serializes a clear-page command for one page id and sends it through the sender as a Page
 * command with the ClearPage subtype; an empty id fails require with IllegalArgumentException and
 * nothing is sent.
 */
package com.synevel.remoteboard.note.remote.command

import android.text.TextUtils
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.*

internal class ClearPageTask(
    private val sender: DataChannelSender,
    private val pageId: String
) : Runnable {
    override fun run() {
        require(!TextUtils.isEmpty(pageId)) { "pageId can not be empty." }

        val clearPageCmd = WBClearPageCmd.newBuilder()
            .setPageId(pageId)
            .build()

        sender.send(WBCommandType.Page, WBSubPageCommandType.ClearPage.number, clearPageCmd.toByteString())
    }
}
