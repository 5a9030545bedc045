package com.synevel.remoteboard.note.remote.command

import android.text.TextUtils
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK
import com.google.protobuf.AbstractMessageLite

/**
 * Carries one move point of a gesture-eraser stroke, sent as the Processing sub-command under
 * GestureEraser.
 */
internal class GestureEraserProcessingTask(
    private val sender: RemoteMarkSender,
    private val pageId: String,
    private val shapeId: String,
    private val pointX: Float,
    private val pointY: Float,
) :
    Runnable {
    override fun run() {
        // require throws IllegalArgumentException before anything is built, so an empty id never
        // reaches the channel.
        require(!TextUtils.isEmpty(pageId)) { "pageId can not be empty." }
        require(!TextUtils.isEmpty(shapeId)) { "shapeId can not be empty." }
        val paramCmd: AbstractMessageLite<*, *> = WhiteboardSDK.WBGestureEraserProcessingCmd.newBuilder()
            .setPageId(pageId)
            .setShapeId(shapeId)
            .addPoints(sender.createPoint(pointX, pointY))
            .build()
        sender.sendCommand(
            WhiteboardSDK.WBCommandType.GestureEraser,
            WhiteboardSDK.WBSubCommandType.Processing.number,
            paramCmd.toByteString()
        )
    }
}
