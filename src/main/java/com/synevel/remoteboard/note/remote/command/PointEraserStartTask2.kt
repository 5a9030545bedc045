package com.synevel.remoteboard.note.remote.command

import android.text.TextUtils
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK
import com.google.protobuf.AbstractMessageLite

/**
 * Opens a point-eraser stroke with its first point only; unlike GestureEraserStartTask it sends no
 * eraser size.
 */
internal class PointEraserStartTask2(
    private val sender: RemoteMarkSender,
    private val pageId: String,
    private val shapeId: String,
    private val pointX: Float,
    private val pointY: Float,
) :
    Runnable {
    override fun run() {
        require(!TextUtils.isEmpty(pageId)) { "pageId can not be empty." }
        require(!TextUtils.isEmpty(shapeId)) { "shapeId can not be empty." }
        val paramCmd: AbstractMessageLite<*, *> = WhiteboardSDK.WBPointEraserStartCmd.newBuilder()
            .setPageId(pageId)
            .setShapeId(shapeId)
            .addPoints(sender.createPoint(pointX, pointY))
            .build()
        sender.sendCommand(
            WhiteboardSDK.WBCommandType.PointEraser,
            WhiteboardSDK.WBSubCommandType.Start.number,
            paramCmd.toByteString()
        )
    }
}
