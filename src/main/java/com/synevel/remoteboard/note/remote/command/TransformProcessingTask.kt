/*
 * Sends one in-progress transform step: pageId, the matrix converted by sender.makeTransform and
 * the affected shape ids go into a WBTransformProcessingCmd under Transform/Processing.
 */
package com.synevel.remoteboard.note.remote.command

import android.graphics.Matrix
import android.text.TextUtils
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBCommandType
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBSubCommandType
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBTransformProcessingCmd

/**
 * Describe： 变换处理命令
 * 远端处理: Transform / Processing ---> WBTransformProcessingCmd cmd(pageId, transform, shapeIds)
 *
 */
internal class TransformProcessingTask(
    private val sender: DataChannelSender, private val pageId: String,
    private val matrix: Matrix?,
    private val shapeIds: List<String>?
) :
    Runnable {
    override fun run() {
        // An empty pageId or a null matrix throws IllegalArgumentException, so every processing
        // command that is sent has a transform set.
        if (TextUtils.isEmpty(pageId)) {
            throw IllegalArgumentException("pageId can not be empty.")
        }
        if (matrix == null) {
            throw IllegalArgumentException("matrix can not be null")
        }
        val builder = WBTransformProcessingCmd.newBuilder()
            .setPageId(pageId)
            .setTransform(sender.makeTransform(matrix))
        // shapeIds is optional; null or empty leaves the repeated field empty rather than failing.
        if (!shapeIds.isNullOrEmpty()) {
            builder.addAllShapeIds(shapeIds)
        }
        val cmdByte = builder.build().toByteString()
        // The command type matches the Transform start and end tasks; only the sub-command number
        // differs.
        sender.send(WBCommandType.Transform,
            WBSubCommandType.Processing.number,
            cmdByte
        )
    }
}
