package com.synevel.remoteboard.note.remote.command

import android.text.TextUtils
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK
import com.google.protobuf.AbstractMessageLite

/**
 * One move point of a point-eraser stroke under PointEraser/Processing. The point is built without
 * pressure, unlike the pen tasks.
 */
internal class PointEraserProcessingTask2(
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
        val paramCmd: AbstractMessageLite<*, *> = WhiteboardSDK.WBPointEraserProcessingCmd.newBuilder()
            .setPageId(pageId)
            .setShapeId(shapeId)
            .addPoints(sender.createPoint(pointX, pointY))
            .build()
        sender.sendCommand(
            WhiteboardSDK.WBCommandType.PointEraser,
            WhiteboardSDK.WBSubCommandType.Processing.number,
            paramCmd.toByteString()
        )
    }
}
