/*
 * Packs one eraser point into a WBPointEraserProcessingCmd and hands its bytes to the sender as a
 * PointEraser/Processing command; as a Runnable, all of its work happens in run, on whatever
 * thread executes it.
 */
package com.synevel.remoteboard.note.remote.command

import android.text.TextUtils
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBCommandType
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBPointEraserProcessingCmd
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBSubCommandType

/**
 * Describe： 点擦处理
 * 远端处理: PointEraser / Processing ---> WBPointEraserProcessingCmd cmd(pageId, shapeId, points)
 *
 */
internal class PointEraserProcessingTask(
    private val sender: DataChannelSender, private val pageId: String, private val shapeId: String,
    private val x: Float, private val y: Float
) : Runnable {

    override fun run() {
        // A blank pageId or shapeId throws IllegalArgumentException before any builder is made, so
        // nothing is sent for that point.
        if (TextUtils.isEmpty(pageId)) {
            throw IllegalArgumentException("pageId can not be empty.")
        }

        if (TextUtils.isEmpty(shapeId)) {
            throw IllegalArgumentException("shapeId can not be empty.")
        }

        // Exactly one point, built by sender.createPoint from x and y, goes into the command.
        val cmd = WBPointEraserProcessingCmd.newBuilder()
            .setPageId(pageId)
            .setShapeId(shapeId)
            .addPoints(sender.createPoint(x, y))
            .build()
        // The sub-command travels as the protobuf enum number, next to the serialized command
        // bytes.
        sender.send(WBCommandType.PointEraser,
            WBSubCommandType.Processing.number,
            cmd.toByteString()
        )
    }
}
