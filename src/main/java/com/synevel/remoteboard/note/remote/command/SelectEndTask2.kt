package com.synevel.remoteboard.note.remote.command

import android.text.TextUtils
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK
import com.google.protobuf.AbstractMessageLite

/**
 * Finishes a selection gesture, sending the end point and the ids of the selected shapes under
 * Select/End.
 */
internal class SelectEndTask2(
    private val sender: RemoteMarkSender,
    private val pageId: String,
    private val shapeId: String,
    private val pointX: Float,
    private val pointY: Float,
    private val selectShapeIds: List<String>?,
) :
    Runnable {
    override fun run() {
        require(!TextUtils.isEmpty(pageId)) { "pageId can not be empty." }
        require(!TextUtils.isEmpty(shapeId)) { "shapeId can not be empty." }
        val paramCmd: AbstractMessageLite<*, *> = WhiteboardSDK.WBSelectEndCmd.newBuilder()
            .setPageId(pageId)
            .setShapeId(shapeId)
            .addPoints(sender.createPoint(pointX, pointY))
            .addAllSelectShapeIds(selectShapeIds)
            .build()
        sender.sendCommand(
            WhiteboardSDK.WBCommandType.Select,
            WhiteboardSDK.WBSubCommandType.End.number,
            paramCmd.toByteString()
        )
    }
}
