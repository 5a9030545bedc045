/*
 * Closes a pen stroke by sending its last point with pressure as a Pen End command for shapeId on
 * pageId. The point goes through createPoint3D, as the start and processing points do.
 */
package com.synevel.remoteboard.note.remote.command

import android.text.TextUtils
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.*
import com.synevel.logger.Logger

internal class PenEndTask(
    private val sender: DataChannelSender,
    private val pageId: String,
    private val shapeId: String,
    private val pointX: Float,
    private val pointY: Float,
    private val pressure: Float
): Runnable {
    override fun run() {
        require(!TextUtils.isEmpty(pageId)) { "pageId can not be empty." }
        require(!TextUtils.isEmpty(shapeId)) { "shapeId can not be empty." }

        val penEndCmd = WBPenEndCmd.newBuilder()
            .setPageId(pageId)
            .setShapeId(shapeId)
            .addPoints(sender.createPoint3D(pointX, pointY, pressure))
            .build()
        // The shapeId is logged before sending, which matches the pen start log in PenStartTask.
        Logger.verbose("whiteboard send pen end:$shapeId");
        sender.send(WBCommandType.Pen, WBSubCommandType.End.number, penEndCmd.toByteString())
    }
}
