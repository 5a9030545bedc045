package com.synevel.remoteboard.note.remote.command

import android.graphics.Matrix
import android.text.TextUtils
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBCommandType
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBSubCommandType
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBTransformStartCmd

internal class TransformStartTask2(
    private val sender: RemoteMarkSender,
    private val pageId: String?,
    private val transform: Matrix?,
    private val shapeIds: List<String>?
) : Runnable {
    override fun run() {
        require(!TextUtils.isEmpty(pageId)) { "pageId can not be empty." }
        val builder = WBTransformStartCmd.newBuilder().setPageId(pageId)
        // A null matrix is allowed at start, and the command is then sent without a transform. End
        // and processing reject a null matrix.
        transform?.let {
            builder.setTransform(sender.toTransform(it))
        }
        // Null or empty shapeIds send the command with no shape ids.
        if (shapeIds != null && !shapeIds.isEmpty()) {
            builder.addAllShapeIds(shapeIds)
        }
        sender.sendCommand(
            WBCommandType.Transform,
            WBSubCommandType.Start.number,
            builder.build().toByteString()
        )
    }
}
