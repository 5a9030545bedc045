package com.synevel.remoteboard.note.remote.command

import android.graphics.Matrix
import android.text.TextUtils
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBCommandType
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBSubCommandType
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBTransformProcessingCmd

internal class TransformProcessingTask2(
    private val sender: RemoteMarkSender,
    private val pageId: String?,
    private val transform: Matrix?,
    private val shapeIds: List<String>?
) : Runnable {
    override fun run() {
        require(!TextUtils.isEmpty(pageId)) { "pageId can not be empty." }
        // Each processing step must carry a matrix; a null one throws IllegalArgumentException and
        // nothing is sent.
        requireNotNull(transform) { "matrix can not be null" }
        val builder = WBTransformProcessingCmd.newBuilder().setPageId(pageId).setTransform(
            sender.toTransform(transform)
        )
        // Shape ids are optional. With null or empty shapeIds the command is still sent, with none
        // listed.
        if (shapeIds != null && !shapeIds.isEmpty()) {
            builder.addAllShapeIds(shapeIds)
        }
        sender.sendCommand(
            WBCommandType.Transform,
            WBSubCommandType.Processing.number,
            builder.build().toByteString()
        )
    }
}
