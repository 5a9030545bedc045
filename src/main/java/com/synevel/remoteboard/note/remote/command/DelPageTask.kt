/*
 * Serializes a delete-page command for pageId and adds a page to switch to only when goToPageId is
 * non-empty. It sends the command through the sender as a Page command with the DelPage subtype.
 */
package com.synevel.remoteboard.note.remote.command

import android.text.TextUtils
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.*

internal class DelPageTask(
    private val sender: DataChannelSender,
    private val pageId: String,
    private val goToPageId: String?
) : Runnable {
    override fun run() {
        require(!TextUtils.isEmpty(pageId)) { "pageId can not be empty." }

        val builder = WBDelPageCmd.newBuilder()
            .setPageId(pageId)

        if(!TextUtils.isEmpty(goToPageId)) {
            builder.setGoToPageId(goToPageId)
        }

        sender.send(WBCommandType.Page, WBSubPageCommandType.DelPage.number, builder.build().toByteString())
    }
}
