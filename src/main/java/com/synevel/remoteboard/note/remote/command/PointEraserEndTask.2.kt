package com.synevel.remoteboard.note.remote.command

import android.text.TextUtils
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK
import com.google.protobuf.AbstractMessageLite

/**
 * Ends a point-eraser stroke, sending the final point and the ids of the shapes it removed.
 */
internal class PointEraserEndTask(
    private val sender: RemoteMarkSender,
    private val pageId: String,
    private val shapeId: String,
    private val pointX: Float,
    private val pointY: Float,
    private val deletedShapeIds: List<String>?,
) :
    Runnable {
    override fun run() {
        require(!TextUtils.isEmpty(pageId)) { "pageId can not be empty." }
        require(!TextUtils.isEmpty(shapeId)) { "shapeId can not be empty." }
        val paramCmd: AbstractMessageLite<*, *> = WhiteboardSDK.WBPointEraserEndCmd.newBuilder()
            .setPageId(pageId)
            .setShapeId(shapeId)
            .addPoints(sender.createPoint(pointX, pointY))
            .addAllDelShapeIds(deletedShapeIds)
            .build()
        sender.sendCommand(
            WhiteboardSDK.WBCommandType.PointEraser,
            WhiteboardSDK.WBSubCommandType.End.number,
            paramCmd.toByteString()
        )
    }
}
