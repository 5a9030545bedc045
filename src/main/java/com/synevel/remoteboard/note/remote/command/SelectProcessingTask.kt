/*
 * Sends one intermediate point of a selection as a WBSelectProcessingCmd under Select/Processing;
 * the Select/Start and Select/End commands come from SelectStartTask and SelectEndTask.
 */
package com.synevel.remoteboard.note.remote.command

import android.text.TextUtils
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBCommandType
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBSelectProcessingCmd
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBSubCommandType

/**
 * Describe： 选取处理命令
 * 远端处理: Select / Processing ---> WBSelectProcessingCmd cmd(pageId, shapeId, points)
 *
 */
internal class SelectProcessingTask(
    private val sender: DataChannelSender, private val pageId: String,
    private val shapeId: String, private val x: Float, private val y: Float
) : Runnable {

    override fun run() {
        // Either id empty throws IllegalArgumentException before the command is built.
        if (TextUtils.isEmpty(pageId)) {
            throw IllegalArgumentException("pageId can not be empty.")
        }

        if (TextUtils.isEmpty(shapeId)) {
            throw IllegalArgumentException("shapeId can not be empty.")
        }

        // The command holds exactly one point, made by sender.createPoint from x and y, and no
        // selected-shape ids.
        val cmd = WBSelectProcessingCmd.newBuilder()
            .setPageId(pageId)
            .setShapeId(shapeId)
            .addPoints(sender.createPoint(x, y))
            .build()

        // The pair of Select and the Processing number identifies this message on the receiving
        // side.
        sender.send(WBCommandType.Select,
            WBSubCommandType.Processing.number,
            cmd.toByteString()
        )
    }
}
