/*
 * Closes a selection by sending a WBSelectEndCmd under Select/End, with pageId, shapeId, one point
 * made from x and y, and the selectShapeIds list.
 */
package com.synevel.remoteboard.note.remote.command

import android.text.TextUtils
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBCommandType
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBSelectEndCmd
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBSubCommandType

/**
 * Describe： 选取结束命令
 * 远端处理: Select / End ---> WBSelectEndCmd cmd(pageId, shapeId, points, selectShapeIds)
 *
 */
internal class SelectEndTask(
    private val sender: DataChannelSender, private val pageId: String,
    private val shapeId: String, private val x: Float, private val y: Float,
    private val selectShapeIds: List<String>
) : Runnable {

    override fun run() {
        // pageId and shapeId are checked first, and if either is empty, run throws and nothing is
        // built or sent.
        if (TextUtils.isEmpty(pageId)) {
            throw IllegalArgumentException("pageId can not be empty.")
        }

        if (TextUtils.isEmpty(shapeId)) {
            throw IllegalArgumentException("shapeId can not be empty.")
        }

        // addAllSelectShapeIds copies the whole list in order; an empty list adds no ids, but the
        // command is still sent.
        val cmd = WBSelectEndCmd.newBuilder()
            .setPageId(pageId)
            .setShapeId(shapeId)
            .addPoints(sender.createPoint(x, y))
            .addAllSelectShapeIds(selectShapeIds)
            .build()

        // The command type is Select, and the End number tells the receiver which message the
        // bytes hold.
        sender.send(WBCommandType.Select,
            WBSubCommandType.End.number,
            cmd.toByteString()
        )
    }
}
