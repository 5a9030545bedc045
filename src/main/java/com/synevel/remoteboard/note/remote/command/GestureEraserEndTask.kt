/*
 * Sends the end of a gesture-eraser stroke. The final point, the ids of the shapes it removed and
 * the ink elements it produced are packed into one GestureEraser End command. Each ink element is
 * turned into a Path shape through the sender's createShape before packing.
 */
package com.synevel.remoteboard.note.remote.command

import android.text.TextUtils
import android.util.Log
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.*
import com.syviza.libeasinote.element.InkElement

internal class GestureEraserEndTask(
    private val sender: DataChannelSender,
    private val pageId: String,
    private val shapeId: String,
    private val shapes: List<InkElement>,
    private val pointX: Float,
    private val pointY: Float,
    private val deletedShapeIds: List<String>
) : Runnable {
    override fun run() {
        require(!TextUtils.isEmpty(pageId)) { "pageId can not be empty." }
        require(!TextUtils.isEmpty(shapeId)) { "shapeId can not be empty." }

        val addShapes = mutableListOf<WBShape>()
        for (index in shapes.indices) {
            // An element without a uid is logged and left out instead of failing the whole
            // command, so the addShapes list that is sent can be shorter than shapes.
            if(TextUtils.isEmpty(shapes[index].uid)) {
                Log.e("RemoteWhiteboardSender", "a addShape hasn't shapeId in gestureEraserEnd, shape : ${shapes[index]}")
            } else {
                addShapes.add(sender.createShape(WBShapeType.Path, false, shapes[index]))
            }
        }

        val gestureEraserEndCmd = WBGestureEraserEndCmd.newBuilder()
            .setPageId(pageId)
            .setShapeId(shapeId)
            .addPoints(sender.createPoint(pointX, pointY))
            .addAllDelShapeIds(deletedShapeIds)
            .addAllAddShapes(addShapes)
            .build()

        sender.send(WBCommandType.GestureEraser, WBSubCommandType.End.number, gestureEraserEndCmd.toByteString())
    }
}
