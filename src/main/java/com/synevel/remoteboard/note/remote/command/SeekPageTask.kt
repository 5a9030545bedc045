/*
 * Asks the remote side to show one page by sending a WBSeekPageCmd that holds only pageId, under
 * Page/SeekPage.
 */
package com.synevel.remoteboard.note.remote.command

import android.text.TextUtils
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBCommandType
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBSeekPageCmd
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBSubPageCommandType

/**
 * Describe： 定位到指定页面命令
 * 远端处理: Page / SeekPage ---> WBSeekPageCmd cmd(pageId)
 *
 */
internal class SeekPageTask(
    private val sender: DataChannelSender, private val pageId: String
) : Runnable {

    override fun run() {
        // An empty pageId throws IllegalArgumentException, so no command goes out.
        if (TextUtils.isEmpty(pageId)) {
            throw IllegalArgumentException("pageId can not be empty.")
        }

        val cmd = WBSeekPageCmd.newBuilder()
            .setPageId(pageId)
            .build()
        // The sub-type comes from WBSubPageCommandType, not from WBSubCommandType as in the stroke
        // and select tasks.
        sender.send(WBCommandType.Page,
            WBSubPageCommandType.SeekPage.number,
            cmd.toByteString()
        )
    }
}
