/*
 * Opens a pen stroke by sending its first point with pressure, together with the stroke's colour,
 * width and pen type, as a Pen Start command for shapeId on pageId. Later points of the same
 * stroke are sent by PenProcessingTask and PenEndTask under the same ids.
 */
package com.synevel.remoteboard.note.remote.command

import android.text.TextUtils
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.*
import com.synevel.logger.Logger
import com.synevel.remoteboard.screen.ScreenHelper

internal class PenStartTask(
    private val sender: DataChannelSender,
    private val pageId: String,
    private val shapeId: String,
    private val pointX: Float,
    private val pointY: Float,
    private val pressure: Float,
    private val color: String,
    private val penSize: Float,
    private val penType: WBPenType
): Runnable {
    override fun run() {
        // Both ids are checked before anything is built, so an empty one throws
        // IllegalArgumentException and no command is sent.
        require(!TextUtils.isEmpty(pageId)) { "pageId can not be empty." }
        require(!TextUtils.isEmpty(shapeId)) { "shapeId can not be empty." }

        // penSize is converted with ScreenHelper.toDp and the point to design coordinates by
        // createPoint3D. Color and pen type are sent only in this start command.
        val build = WBPenStartCmd.newBuilder()
            .setPageId(pageId)
            .setShapeId(shapeId)
            .addPoints(sender.createPoint3D(pointX, pointY, pressure))
            .setColor(color)
            .setPenSize(ScreenHelper.toDp(penSize))
            .setPenType(penType)
            .build()

        Logger.verbose("whiteboard send pen start:$shapeId");
        sender.send(WBCommandType.Pen, WBSubCommandType.Start.number, build.toByteString())
    }
}
