/*
 * Opens a gesture-eraser stroke by sending its first point and the eraser size, converted by the
 * sender's createPoint and createSize, as a GestureEraser Start command.
 */
package com.synevel.remoteboard.note.remote.command

import android.text.TextUtils
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.*

internal class GestureEraserStartTask(
    private val sender: DataChannelSender,
    private val pageId: String,
    private val shapeId: String,
    private val width: Float,
    private val height: Float,
    private val pointX: Float,
    private val pointY: Float
) : Runnable {
    override fun run() {
        require(!TextUtils.isEmpty(pageId)) { "pageId can not be empty." }
        require(!TextUtils.isEmpty(shapeId)) { "shapeId can not be empty." }
        // A size is rejected only when both width and height are zero. A size of 0 by 10 passes,
        // and negative values are not checked.
        require(!(width == 0f && height == 0f)) { "eraser size can not be zero"}

        val gestureEraserStartCmd = WBGestureEraserStartCmd.newBuilder()
            .setPageId(pageId)
            .setShapeId(shapeId)
            .addPoints(sender.createPoint(pointX, pointY))
            .setSize(sender.createSize(width, height))
            .build()

        sender.send(WBCommandType.GestureEraser, WBSubCommandType.Start.number, gestureEraserStartCmd.toByteString())
    }
}
