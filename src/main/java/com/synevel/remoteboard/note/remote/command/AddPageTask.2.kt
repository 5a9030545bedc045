package com.synevel.remoteboard.note.remote.command

import android.text.TextUtils
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBAddPageCmd
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBCommandType
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBPageInfo
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBSubPageCommandType

/**
 * Describe： 添加页
 * 远端处理: Page / AddPage ---> WBAddPageCmd cmd(page, goToPageId)
 *
 */
internal class AddPageTask(
    private val sender: RemoteMarkSender, private val pageId: String,
    private val goToPageId: String?
) : Runnable {

    override fun run() {
        if (TextUtils.isEmpty(pageId)) {
            throw IllegalArgumentException("pageId can not be empty.")
        }
        // A new page always starts at zoom scale 1.0.
        val pageInfo = WBPageInfo.newBuilder()
            .setPageId(pageId)
            .setZoomScale(1.0f)
            .build()
        val builder = WBAddPageCmd.newBuilder()
            .setPage(pageInfo)
        // A null or empty goToPageId leaves the field unset; a protobuf string setter would throw
        // on null.
        if (!TextUtils.isEmpty(goToPageId)) {
            builder.setGoToPageId(goToPageId)
        }
        val cmd = builder.build()

        // Sent through RemoteMarkSender.send rather than DefaultSender.send.
        RemoteMarkSender.send(
            sender,
            WBCommandType.Page,
            WBSubPageCommandType.AddPage.number,
            cmd.toByteString()
        )
    }
}
