package com.synevel.remoteboard.note.remote.command

import android.text.TextUtils
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBCommandType
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBDelPageCmd
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBSubPageCommandType

/**
 * Describe： 删除页
 * 远端处理: Page / DelPage ---> WBDelPageCmd cmd(pageId, goToPageId)
 *
 */
internal class DelPageTask(
    private val sender: RemoteMarkSender, private val pageId: String,
    private val goToPageId: String?
) : Runnable {

    override fun run() {
        if (TextUtils.isEmpty(pageId)) {
            // An empty pageId throws before anything is built or sent.
            throw IllegalArgumentException("pageId can not be empty.")
        }
        val builder = WBDelPageCmd.newBuilder()
            .setPageId(pageId)
        // goToPageId is optional; null or empty leaves it unset, since a protobuf string setter
        // throws on null.
        if (!TextUtils.isEmpty(goToPageId)) {
            builder.setGoToPageId(goToPageId)
        }
        val cmd = builder.build()

        RemoteMarkSender.send(
            sender,
            WBCommandType.Page,
            WBSubPageCommandType.DelPage.number,
            cmd.toByteString()
        )
    }
}
