package com.synevel.remoteboard.note.remote.command

import android.graphics.Matrix
import android.text.TextUtils
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBCommandType
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBSubCommandType
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBTransformEndCmd

internal class TransformEndTask2(
    private val sender: RemoteMarkSender,
    private val pageId: String?,
    private val transform: Matrix?,
    private val shapeIds: List<String>?
) : Runnable {

    override fun run() {
        require(!TextUtils.isEmpty(pageId)) { "pageId can not be empty." }
        // Here the matrix is required, while the start task may omit it. A null matrix throws
        // before the command is built.
        requireNotNull(transform) { "matrix can not be null" }

        val builder = WBTransformEndCmd.newBuilder().setPageId(pageId).setTransform(
            sender.toTransform(transform)
        )
        // With null or empty shapeIds the command is still sent, with no shape ids.
        if (shapeIds != null && !shapeIds.isEmpty()) {
            builder.addAllShapeIds(shapeIds)
        }
        sender.sendCommand(
            WBCommandType.Transform,
            WBSubCommandType.End.number,
            builder.build().toByteString()
        )
    }
}
