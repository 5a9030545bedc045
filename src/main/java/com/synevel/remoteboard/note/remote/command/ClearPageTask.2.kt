package com.synevel.remoteboard.note.remote.command

import android.text.TextUtils
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBClearPageCmd
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBCommandType
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBSubPageCommandType

/**
 * Describe： 清空页
 * 远端处理: Page / ClearPage ---> WBClearPageCmd cmd(pageId)
 *
 */
internal class ClearPageTask(
    private val sender: RemoteMarkSender, private val pageId: String
) : Runnable {

    override fun run() {
        // An empty pageId throws here, so no clear is sent for a blank id.
        if (TextUtils.isEmpty(pageId)) {
            throw IllegalArgumentException("pageId can not be empty.")
        }

        // The command carries only the page id, no shape list.
        val cmd = WBClearPageCmd.newBuilder()
            .setPageId(pageId)
            .build()
        RemoteMarkSender.send(
            sender,
            WBCommandType.Page,
            WBSubPageCommandType.ClearPage.number,
            cmd.toByteString()
        )
    }
}
