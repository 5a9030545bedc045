/*
 * Sends one intermediate pen point with its pressure as a Pen Processing command. Colour, size and
 * pen type are not repeated here, because only the Pen Start command carries them. An empty page
 * or shape id fails require.
 */
package com.synevel.remoteboard.note.remote.command

import android.text.TextUtils
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.*

internal class PenProcessingTask(
    private val sender: DataChannelSender,
    private val pageId: String,
    private val shapeId: String,
    private val pointX: Float,
    private val pointY: Float,
    private val pressure: Float
) : Runnable {
    override fun run() {
        require(!TextUtils.isEmpty(pageId)) { "pageId can not be empty." }
        require(!TextUtils.isEmpty(shapeId)) { "shapeId can not be empty." }

        val build = WBPenProcessingCmd.newBuilder()
            .setPageId(pageId)
            .setShapeId(shapeId)
            .addPoints(sender.createPoint3D(pointX, pointY, pressure))
            .build()

        sender.send(WBCommandType.Pen, WBSubCommandType.Processing.number, build.toByteString())
    }
}
