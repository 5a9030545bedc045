/*
 * Sends the final matrix of a transform, converted by sender.makeTransform, and the ids of the
 * shapes it applies to, as a WBTransformEndCmd under Transform/End.
 */
package com.synevel.remoteboard.note.remote.command

import android.graphics.Matrix
import android.text.TextUtils
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBCommandType
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBSubCommandType
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBTransformEndCmd

/**
 * Describe： 变换结束命令
 * 远端处理: Transform / End ---> WBTransformEndCmd cmd(pageId, transform, shapeIds)
 *
 */
internal class TransformEndTask(
    private val sender: DataChannelSender, private val pageId: String,
    private val matrix: Matrix?,
    private val shapeIds: List<String>?
) :
    Runnable {
    override fun run() {
        if (TextUtils.isEmpty(pageId)) {
            throw IllegalArgumentException("pageId can not be empty.")
        }
        // Unlike TransformStartTask, the end command needs a matrix, so a null one throws and
        // nothing is sent.
        if (matrix == null) {
            throw IllegalArgumentException("matrix can not be null")
        }
        val builder = WBTransformEndCmd.newBuilder()
            .setPageId(pageId)
            .setTransform(sender.makeTransform(matrix))
        // Null or empty shapeIds are skipped, and the command then carries no shape ids.
        if (!shapeIds.isNullOrEmpty()) {
            builder.addAllShapeIds(shapeIds)
        }
        val cmdByte = builder.build().toByteString()
        // Only the End sub-command number tells this message apart from the other Transform
        // commands.
        sender.send(WBCommandType.Transform, WBSubCommandType.End.number, cmdByte)
    }
}
