/*
 * Sends one intermediate gesture-eraser point for shapeId on pageId as a GestureEraser Processing
 * command, with the point converted by the sender's createPoint. An empty page or shape id fails
 * require before anything is sent.
 */
package com.synevel.remoteboard.note.remote.command

import android.text.TextUtils
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.*

internal class GestureEraserProcessingTask(
    private val sender: DataChannelSender,
    private val pageId: String,
    private val shapeId: String,
    private val pointX: Float,
    private val pointY: Float
) : Runnable {
    override fun run() {
        require(!TextUtils.isEmpty(pageId)) { "pageId can not be empty." }
        require(!TextUtils.isEmpty(shapeId)) { "shapeId can not be empty." }

        val gestureEraserProcessingCmd = WBGestureEraserProcessingCmd.newBuilder()
            .setPageId(pageId)
            .setShapeId(shapeId)
            .addPoints(sender.createPoint(pointX, pointY))
            .build()

        sender.send(WBCommandType.GestureEraser, WBSubCommandType.Processing.number, gestureEraserProcessingCmd.toByteString())
    }
}
