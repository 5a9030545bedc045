package com.synevel.remoteboard.note.remote.command

import android.text.TextUtils
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK
import com.google.protobuf.AbstractMessageLite

/**
 * Tells peers to switch to pageId. The sub-command number comes from WBSubPageCommandType, not
 * WBSubCommandType, under Page.
 */
internal class SeekPageTask2(private val sender: RemoteMarkSender, private val pageId: String) :
    Runnable {
    override fun run() {
        require(!TextUtils.isEmpty(pageId)) { "pageId can not be empty." }
        val paramCmd: AbstractMessageLite<*, *> = WhiteboardSDK.WBSeekPageCmd.newBuilder()
            .setPageId(pageId)
            .build()
        sender.sendCommand(
            WhiteboardSDK.WBCommandType.Page,
            WhiteboardSDK.WBSubPageCommandType.SeekPage.number,
            paramCmd.toByteString()
        )
    }
}
