package com.synevel.remoteboard.note.remote.command

import android.text.TextUtils
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK
import com.google.protobuf.AbstractMessageLite

/**
 * Opens a gesture-eraser stroke with its first point and the eraser size, sent as
 * GestureEraser/Start.
 */
internal class GestureEraserStartTask(
    private val sender: RemoteMarkSender,
    private val pageId: String,
    private val shapeId: String,
    private val sizeWidth: Float,
    private val sizeHeight: Float,
    private val pointX: Float,
    private val pointY: Float,
) :
    Runnable {
    override fun run() {
        require(!TextUtils.isEmpty(pageId)) { "pageId can not be empty." }
        require(!TextUtils.isEmpty(shapeId)) { "shapeId can not be empty." }
        // Rejects only when both sides are zero; a size like 0 by 20 still passes, and negative
        // values are not checked.
        require(!(sizeWidth == 0f && sizeHeight == 0f)) { "eraser size can not be zero" }
        val paramCmd: AbstractMessageLite<*, *> = WhiteboardSDK.WBGestureEraserStartCmd.newBuilder()
            .setPageId(pageId)
            .setShapeId(shapeId)
            .addPoints(sender.createPoint(pointX, pointY))
            .setSize(sender.createSize(sizeWidth, sizeHeight))
            .build()
        sender.sendCommand(
            WhiteboardSDK.WBCommandType.GestureEraser,
            WhiteboardSDK.WBSubCommandType.Start.number,
            paramCmd.toByteString()
        )
    }
}
