package com.synevel.remoteboard.note.remote.command

import android.text.TextUtils
import android.util.Log
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBCommandType
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBGestureEraserEndCmd
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBShape
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBShapeType
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBSubCommandType
import com.syviza.libeasinote.element.InkElement

/**
 * Describe： 手势擦除结束
 * 远端处理: GestureEraser / End ---> WBGestureEraserEndCmd cmd(pageId, shapeId, points, delShapeIds, addShapes)
 * 没有 shapeId 的新增图形不会发送
 *
 */
internal class GestureEraserEndTask(
    private val sender: RemoteMarkSender,
    private val pageId: String,
    private val shapeId: String,
    private val shapes: List<*>?,
    private val x: Float, private val y: Float,
    private val delShapeIds: List<String>
) : Runnable {

    override fun run() {
        if (TextUtils.isEmpty(pageId)) {
            throw IllegalArgumentException("pageId can not be empty.")
        }

        if (TextUtils.isEmpty(shapeId)) {
            throw IllegalArgumentException("shapeId can not be empty.")
        }

        val addShapeList: MutableList<WBShape?> = ArrayList()
        // shapes must not be null, or the !! throws NullPointerException, and every element must
        // be an InkElement, or the cast throws. Either failure comes after the id checks and
        // before sending.
        val size = shapes!!.size
        for (i in 0 until size) {
            val shape = shapes[i] as InkElement
            // A shape without a uid is logged and dropped, and the command still goes out with the
            // remaining shapes.
            if (TextUtils.isEmpty(shape.uid)) {
                Log.e(
                    "RemoteMarkSender",
                    "a addShape hasn't shapeId in gestureEraserEnd, shape : $shape"
                )
            } else {
                // false fills the slot where the sync task passes an item's visibility.
                addShapeList.add(
                    RemoteMarkSender.makeShape(
                        sender,
                        WBShapeType.Path,
                        false,
                        shape
                    )
                )
            }
        }

        // delShapeIds are sent as given, even when empty; the single point is the end position.
        val cmd = WBGestureEraserEndCmd.newBuilder()
            .setPageId(pageId)
            .setShapeId(shapeId)
            .addPoints(RemoteMarkSender.makePoint(sender, x, y))
            .addAllDelShapeIds(delShapeIds)
            .addAllAddShapes(addShapeList).build()
        RemoteMarkSender.send(
            sender,
            WBCommandType.GestureEraser,
            WBSubCommandType.End.number,
            cmd.toByteString()
        )
    }
}
