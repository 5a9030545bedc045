package com.synevel.remoteboard.note.remote.command

import android.text.TextUtils
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBCommandType
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBSelectStartCmd
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBSubCommandType

internal class SelectStartTask2(
    private val sender: RemoteMarkSender,
    private val pageId: String?,
    private val shapeId: String?,
    private val pointX: Float,
    private val pointY: Float
) : Runnable {
    override fun run() {
        // A null or empty page or shape id throws IllegalArgumentException before anything is
        // sent.
        require(!TextUtils.isEmpty(pageId)) { "pageId can not be empty." }
        require(!TextUtils.isEmpty(shapeId)) { "shapeId can not be empty." }
        // The start command carries one point, made by the sender from pointX and pointY.
        val cmd = WBSelectStartCmd.newBuilder().setPageId(pageId).setShapeId(shapeId)
            .addPoints(sender.makePoint(pointX, pointY)).build()
        sender.sendCommand(
            WBCommandType.Select,
            WBSubCommandType.Start.number,
            cmd.toByteString()
        )
    }
}
