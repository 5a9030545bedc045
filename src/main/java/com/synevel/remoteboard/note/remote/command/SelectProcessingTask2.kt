package com.synevel.remoteboard.note.remote.command

import android.text.TextUtils
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBCommandType
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBSelectProcessingCmd
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBSubCommandType

internal class SelectProcessingTask2(
    private val sender: RemoteMarkSender,
    private val pageId: String?,
    private val shapeId: String?,
    private val pointX: Float,
    private val pointY: Float
) : Runnable {
    override fun run() {
        // Both ids are checked before the command is built; a null or empty id throws
        // IllegalArgumentException and nothing is sent.
        require(!TextUtils.isEmpty(pageId)) { "pageId can not be empty." }
        require(!TextUtils.isEmpty(shapeId)) { "shapeId can not be empty." }
        // The command carries exactly one point, built by the sender from the given coordinates.
        val cmd = WBSelectProcessingCmd.newBuilder().setPageId(pageId).setShapeId(shapeId)
            .addPoints(sender.makePoint(pointX, pointY)).build()
        sender.sendCommand(
            WBCommandType.Select,
            WBSubCommandType.Processing.number,
            cmd.toByteString()
        )
    }
}
