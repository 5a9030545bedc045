/*
 * Ends a point-eraser stroke by sending its last point and the ids of the shapes it deleted as a
 * PointEraser End command. Unlike the gesture eraser end, it attaches no new shapes.
 */
package com.synevel.remoteboard.note.remote.command

import android.text.TextUtils
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.*

internal class PointEraserEndTask(
    private val sender: DataChannelSender,
    private val pageId: String,
    private val shapeId: String,
    private val pointX: Float,
    private val pointY: Float,
    private val deletedShapeIds: List<String>
) : Runnable {
    override fun run() {
        require(!TextUtils.isEmpty(pageId)) { "pageId can not be empty." }
        require(!TextUtils.isEmpty(shapeId)) { "shapeId can not be empty." }

        val pointEraserEndCmd = WBPointEraserEndCmd.newBuilder()
            .setPageId(pageId)
            .setShapeId(shapeId)
            .addPoints(sender.createPoint(pointX, pointY))
            .addAllDelShapeIds(deletedShapeIds)
            .build()

        sender.send(WBCommandType.PointEraser, WBSubCommandType.End.number, pointEraserEndCmd.toByteString())
    }
}
