/*
 * Opens a selection by sending pageId, shapeId and one point as a WBSelectStartCmd under
 * Select/Start.
 */
package com.synevel.remoteboard.note.remote.command

import android.text.TextUtils
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBCommandType
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBSelectStartCmd
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBSubCommandType

/**
 * Describe： 选取开始命令
 * 远端处理: Select / Start ---> WBSelectStartCmd cmd(pageId, shapeId, points)
 *
 */
internal class SelectStartTask(
    private val sender: DataChannelSender, private val pageId: String,
    private val shapeId: String, private val x: Float, private val y: Float
) : Runnable {

    override fun run() {
        // If either id is empty, run throws IllegalArgumentException and nothing reaches the
        // sender.
        if (TextUtils.isEmpty(pageId)) {
            throw IllegalArgumentException("pageId can not be empty.")
        }

        if (TextUtils.isEmpty(shapeId)) {
            throw IllegalArgumentException("shapeId can not be empty.")
        }

        // No selected-shape list is sent here; of the select tasks, only WBSelectEndCmd carries
        // selectShapeIds.
        val cmd = WBSelectStartCmd.newBuilder()
            .setPageId(pageId)
            .setShapeId(shapeId)
            .addPoints(sender.createPoint(x, y))
            .build()

        // The sub-command goes out as the number of WBSubCommandType.Start, together with the
        // serialized bytes.
        sender.send(WBCommandType.Select,
            WBSubCommandType.Start.number,
            cmd.toByteString()
        )
    }
}
