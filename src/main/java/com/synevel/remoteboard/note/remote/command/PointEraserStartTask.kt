/*
 * Sends the first point of a point erase: run checks both ids, wraps one point made from x and y
 * in a WBPointEraserStartCmd and passes its bytes to sender.send under PointEraser/Start.
 */
package com.synevel.remoteboard.note.remote.command

import android.text.TextUtils
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBCommandType
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBPointEraserStartCmd
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBSubCommandType

/**
 * Describe： 点擦开始
 * 远端处理: PointEraser / Start ---> WBPointEraserStartCmd cmd(pageId, shapeId, points)
 *
 */
internal class PointEraserStartTask(
    private val sender: DataChannelSender, private val pageId: String,
    private val shapeId: String, private val x: Float, private val y: Float
) : Runnable {

    override fun run() {
        // Both ids must be non-empty, or run throws IllegalArgumentException and sends nothing.
        if (TextUtils.isEmpty(pageId)) {
            throw IllegalArgumentException("pageId can not be empty.")
        }

        if (TextUtils.isEmpty(shapeId)) {
            throw IllegalArgumentException("shapeId can not be empty.")
        }

        // Only one point is added, and sender.createPoint builds it from x and y.
        val cmd = WBPointEraserStartCmd.newBuilder()
            .setPageId(pageId)
            .setShapeId(shapeId)
            .addPoints(sender.createPoint(x, y))
            .build()
        // The Start enum's number marks this as the opening command of the PointEraser type.
        sender.send(WBCommandType.PointEraser,
            WBSubCommandType.Start.number,
            cmd.toByteString()
        )
    }
}
