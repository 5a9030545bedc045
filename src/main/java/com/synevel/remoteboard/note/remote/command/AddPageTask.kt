/*
 * Builds an add-page command for pageId at zoom scale 1 and sends its serialized bytes through the
 * sender as a Page command with the AddPage subtype.
 */
package com.synevel.remoteboard.note.remote.command

import android.text.TextUtils
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.*

internal class AddPageTask(
    private val sender: DataChannelSender,
    private val pageId: String,
    private val goToPageId: String?
) : Runnable {
    override fun run() {
        require(!TextUtils.isEmpty(pageId)) { "pageId can not be empty." }

        val pageInfo = WBPageInfo.newBuilder()
            .setPageId(pageId)
            .setZoomScale(1f)
            .build()

        val builder = WBAddPageCmd.newBuilder()
            .setPage(pageInfo)

        // An empty or null goToPageId leaves the field unset rather than sending an empty id.
        if(!TextUtils.isEmpty(goToPageId)) {
            builder.setGoToPageId(goToPageId)
        }

        sender.send(WBCommandType.Page, WBSubPageCommandType.AddPage.number, builder.build().toByteString())
    }
}
