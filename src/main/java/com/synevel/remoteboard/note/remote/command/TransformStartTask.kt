/*
 * Opens a transform by sending pageId, an optional matrix and optional shape ids as a
 * WBTransformStartCmd under Transform/Start.
 */
package com.synevel.remoteboard.note.remote.command

import android.graphics.Matrix
import android.text.TextUtils
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBCommandType
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBSubCommandType
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBTransformStartCmd

/**
 * Describe： 变换开始命令
 * 远端处理: Transform / Start ---> WBTransformStartCmd cmd(pageId, transform, shapeIds)
 *
 */
internal class TransformStartTask(
    private val sender: DataChannelSender, private val pageId: String, private val matrix: Matrix?,
    private val shapeIds: List<String>?
) :
    Runnable {
    override fun run() {
        // Only pageId is required here, and an empty one throws before anything is built.
        if (TextUtils.isEmpty(pageId)) {
            throw IllegalArgumentException("pageId can not be empty.")
        }

        val builder = WBTransformStartCmd.newBuilder()
            .setPageId(pageId)
        // A null matrix is allowed here and leaves the transform unset, while the processing and
        // end tasks throw on null.
        if (matrix != null) {
            builder.setTransform(sender.makeTransform(matrix))
        }
        // Null or empty shapeIds add nothing, and the command is still sent.
        if (!shapeIds.isNullOrEmpty()) {
            builder.addAllShapeIds(shapeIds)
        }
        val cmdByte = builder.build().toByteString()
        sender.send(WBCommandType.Transform, WBSubCommandType.Start.number, cmdByte)
    }
}
