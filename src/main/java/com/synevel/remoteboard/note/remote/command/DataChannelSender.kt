/*
 * Wraps one MaxDataChannel per singleton sender. open closes any earlier channel, builds a new one
 * with the subclass's observer, room ids and optional DNS map, then connects. close disconnects
 * the channel and drops it. Each send method wraps its arguments in a task and runs it at once, so
 * the calling thread does the encoding and the broadcast. lock and unlock block that thread until
 * the observer answers or five seconds pass. DefaultSender and RemoteMarkSender each keep their
 * own channel, seq and lock state.
 */
package com.synevel.remoteboard.note.remote.command

import android.graphics.Matrix
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.*
import com.fenranor.maxme.MaxDataChannel
import com.fenranor.maxme.model.MaxDNSConfig
import com.fenranor.maxme.model.MaxRoomInfo
import com.fenranor.maxme.observer.MaxDataChannelObserver
import com.google.protobuf.ByteString
import com.synevel.logger.Logger
import com.synevel.remoteboard.screen.ScreenHelper
import com.syviza.libeasinote.element.InkElement
import com.syviza.libeasinote.element.InkStroke
import com.syviza.libeasinote.model.Page
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * What the board sender (DefaultSender) and the annotation sender (RemoteMarkSender) share: one
 * MaxDataChannel, the command seq, the named lock and the commands of each gesture. Tasks run on
 * the calling thread, so their checks throw IllegalArgumentException to the caller. Points are
 * sent in design coordinates (1920x1080); receivers map them back with ScreenHelper.toBoardX/Y.
 */
abstract class DataChannelSender(private val tag: String, val lockName: String) {

    /**
     * Null before open and after close; requestSync, sendBytes and sendToUser then do nothing, and
     * lock or unlock returns false.
     */
    private var channel: MaxDataChannel? = null

    /** Gets the peers' commands, sync data, sync requests and lock notifications. */
    @Volatile var remoteListener: RemoteListener? = null

    /** Seq of the last command sent; passed on as maxSeq in sync data. */
    @Volatile var seq = 0

    /** Pending lock/unlock request, counted down by the observer with lockResult set. */
    @Volatile var lockLatch: CountDownLatch? = null
    /**
     * Set by the observer before it counts lockLatch down, and read only after the await; volatile
     * makes that write visible to the waiting thread.
     */
    @Volatile var lockResult = false

    protected abstract fun createObserver(): MaxDataChannelObserver

    /**
     * Calling close first means reopening replaces the old connection, and the observer is
     * attached before connect so callbacks raised while connecting reach it.
     */
    protected fun open(uid: String, info: MaxRoomInfo, dns: Map<Int, MaxDNSConfig>?) {
        close()
        val dataChannel = MaxDataChannel()
        dataChannel.setObserver(createObserver())
        dataChannel.setUuid(uid)
        dataChannel.setRoomId(info.no, info.uuid)
        // With a null map the channel keeps its own DNS setup.
        if (dns != null) dataChannel.setDNSConfig(dns)
        channel = dataChannel
        // The channel is stored before connecting, so even a failed connect, whose return value is
        // only logged, can later be torn down by close.
        Logger.warn(tag, "connect data channel ${info.dataSrvAddr} ret = ${dataChannel.connect(info.dataSrvAddr)}")
    }

    /**
     * Disconnects before closing; with no channel open it only resets the field, so open can call
     * it unconditionally.
     */
    protected fun close() {
        channel?.let {
            it.disConnect()
            it.close()
        }
        channel = null
    }

    fun requestSync(data: String) {
        channel?.reqHistorySync(data)
    }

    fun lock(): Boolean = awaitLock { it.lock(lockName) }

    fun unlock(): Boolean = awaitLock { it.unlock(lockName) }

    /**
     * Synchronized so that only one request owns lockLatch and lockResult at a time. An answer of
     * true within 5 s returns true; a timeout returns false even if a true answer comes later.
     */
    @Synchronized
    private fun awaitLock(request: (MaxDataChannel) -> Unit): Boolean {
        val dataChannel = channel ?: return false
        val latch = CountDownLatch(1)
        // Reset before the latch is published, so a true left over from an earlier request cannot
        // count for this one.
        lockResult = false
        lockLatch = latch
        request(dataChannel)
        val answered = latch.await(LOCK_TIMEOUT_S, TimeUnit.SECONDS)
        // Cleared after the wait, so an answer arriving after the timeout finds no latch to count
        // down.
        lockLatch = null
        return answered && lockResult
    }

    /**
     * Runs synchronously on the caller's thread, so a failed argument check throws straight back
     * to the caller.
     */
    fun send(type: WBCommandType, subType: Int, data: ByteString) {
        SendCommandTask(this, type, subType, data).run()
    }

    fun sendBytes(data: ByteArray) {
        channel?.broadcast(data)
    }

    fun sendToUser(data: ByteArray, uid: String) {
        channel?.unicast(data, uid)
    }

    /**
     * The task takes currentPageId before maxSeq, the reverse of this signature.
     */
    fun send(pages: ArrayList<Page>?, toId: String, maxSeq: Int, currentPageId: String, cmds: List<WBCommand>?) {
        SyncWhiteboardDataTask(this, pages, toId, currentPageId, maxSeq, cmds).run()
    }

    /**
     * Screen pixels become design coordinates here, so receivers on other screen sizes can map
     * them back.
     */
    fun createPoint(x: Float, y: Float): WBPoint =
        WBPoint.newBuilder().setX(ScreenHelper.toDesignX(x)).setY(ScreenHelper.toDesignY(y)).build()

    fun createPoint3D(x: Float, y: Float, pressure: Float): WBPoint =
        WBPoint.newBuilder().setX(ScreenHelper.toDesignX(x)).setY(ScreenHelper.toDesignY(y)).setPressure(pressure).build()

    fun createSize(width: Float, height: Float): WBSize =
        WBSize.newBuilder().setWidth(ScreenHelper.toDesignX(width)).setHeight(ScreenHelper.toDesignY(height)).build()

    /** A stroke goes with its colour "#aarrggbb", width in dp and points; a picture with its id only. */
    fun createShape(type: WBShapeType, highlighted: Boolean, element: InkElement): WBShape {
        // The element's uid becomes the shape id that later erase, select and transform commands
        // refer to.
        val shape = WBShape.newBuilder().setShapeId(element.uid).setType(type).setHighlighted(highlighted)
        // Only a Path that is really an InkStroke carries stroke data; any other pairing sends
        // only id, type and the highlighted flag.
        if (type == WBShapeType.Path && element is InkStroke) {
            // For example, opaque red 0xFFFF0000 becomes "#ffff0000".
            val path = WBShapePath.newBuilder()
                .setColor("#" + Integer.toHexString(element.color))
                .setPenSize(ScreenHelper.toDp(element.width))
            // pointsCopy is iterated, so the loop works on a copy of the points rather than the
            // live stroke data.
            for (point in element.pointsCopy) {
                path.addPoints(createPoint3D(point.x, point.y, point.pressure))
            }
            shape.setPath(path)
        }
        return shape.build()
    }

    /**
     * Maps Android's 3x3 matrix to the affine a, b, c, d, tx, ty form. Only the translation is
     * scaled to design coordinates, so a 2x zoom moved 100 px gives a = d = 2 and tx =
     * toDesignX(100). The perspective row is dropped.
     */
    fun makeTransform(matrix: Matrix): WBTransform {
        val values = FloatArray(9)
        matrix.getValues(values)
        return WBTransform.newBuilder()
            .setA(values[Matrix.MSCALE_X])
            .setB(values[Matrix.MSKEW_Y])
            .setC(values[Matrix.MSKEW_X])
            .setD(values[Matrix.MSCALE_Y])
            .setTx(ScreenHelper.toDesignX(values[Matrix.MTRANS_X]))
            .setTy(ScreenHelper.toDesignY(values[Matrix.MTRANS_Y]))
            .build()
    }

    fun sendPenStart(pageId: String, shapeId: String, x: Float, y: Float, pressure: Float, color: String, penSize: Float, penType: WBPenType) {
        PenStartTask(this, pageId, shapeId, x, y, pressure, color, penSize, penType).run()
    }

    fun sendPenMove(pageId: String, shapeId: String, x: Float, y: Float, pressure: Float) {
        PenProcessingTask(this, pageId, shapeId, x, y, pressure).run()
    }

    fun sendPenEnd(pageId: String, shapeId: String, x: Float, y: Float, pressure: Float) {
        PenEndTask(this, pageId, shapeId, x, y, pressure).run()
    }

    /**
     * The task takes width and height before x and y, so both argument orders must be kept in
     * step.
     */
    fun sendEraserStart(pageId: String, shapeId: String, x: Float, y: Float, width: Float, height: Float) {
        GestureEraserStartTask(this, pageId, shapeId, width, height, x, y).run()
    }

    fun sendEraserMove(pageId: String, shapeId: String, x: Float, y: Float) {
        GestureEraserProcessingTask(this, pageId, shapeId, x, y).run()
    }

    /**
     * The task takes addList before the coordinates.
     */
    fun sendEraserEnd(pageId: String, shapeId: String, x: Float, y: Float, addList: List<InkElement>, delIds: List<String>) {
        GestureEraserEndTask(this, pageId, shapeId, addList, x, y, delIds).run()
    }

    fun sendObjectEraserStart(pageId: String, shapeId: String, x: Float, y: Float) {
        PointEraserStartTask(this, pageId, shapeId, x, y).run()
    }

    fun sendObjectEraserProcessing(pageId: String, shapeId: String, x: Float, y: Float) {
        PointEraserProcessingTask(this, pageId, shapeId, x, y).run()
    }

    fun sendObjectEraserEnd(pageId: String, shapeId: String, x: Float, y: Float, delIds: List<String>) {
        PointEraserEndTask(this, pageId, shapeId, x, y, delIds).run()
    }

    fun sendSelectStart(pageId: String, shapeId: String, x: Float, y: Float) {
        SelectStartTask(this, pageId, shapeId, x, y).run()
    }

    fun sendSelectProcessing(pageId: String, shapeId: String, x: Float, y: Float) {
        SelectProcessingTask(this, pageId, shapeId, x, y).run()
    }

    fun sendSelectEnd(pageId: String, shapeId: String, x: Float, y: Float, selectIds: List<String>) {
        SelectEndTask(this, pageId, shapeId, x, y, selectIds).run()
    }

    /**
     * The task takes matrix before shapeIds, and either may be null; the processing and end
     * variants follow the same order.
     */
    fun sendTransformStart(pageId: String, shapeIds: List<String>?, matrix: Matrix?) {
        TransformStartTask(this, pageId, matrix, shapeIds).run()
    }

    fun sendTransformProcessing(pageId: String, shapeIds: List<String>?, matrix: Matrix?) {
        TransformProcessingTask(this, pageId, matrix, shapeIds).run()
    }

    fun sendTransformEnd(pageId: String, shapeIds: List<String>?, matrix: Matrix?) {
        TransformEndTask(this, pageId, matrix, shapeIds).run()
    }

    /**
     * goToPageId may be null; it is handed to the task unchanged.
     */
    fun sendAddPage(pageId: String, goToPageId: String?) {
        AddPageTask(this, pageId, goToPageId).run()
    }

    fun sendRemovePage(pageId: String, goToPageId: String?) {
        DelPageTask(this, pageId, goToPageId).run()
    }

    fun sendSeekPage(pageId: String) {
        SeekPageTask(this, pageId).run()
    }

    fun sendClearPage(pageId: String) {
        ClearPageTask(this, pageId).run()
    }

    companion object {
        /**
         * Upper bound in seconds that lock and unlock block their caller.
         */
        private const val LOCK_TIMEOUT_S = 5L
    }
}

/** Sender of the meeting whiteboard (RemoteBoardManager2). */
object DefaultSender : DataChannelSender("RemoteWhiteboardSender", "whiteboard") {
    /**
     * The board channel's callbacks go to DataChannelObserver, bound to this sender.
     */
    override fun createObserver(): MaxDataChannelObserver = DataChannelObserver(this)

    /** Callers pass (meeting number, self user id, member uuid, nickname, ...), as to RemoteMarkSender.connect. */
    fun joinRoom(board: String, schoolId: String, classroomId: String, userId: String, roomInfo: MaxRoomInfo, serverList: Map<Int, MaxDNSConfig>?) {
        // classroomId, not userId, becomes the channel's uuid.
        Logger.warn("RemoteWhiteboardSender", "joinRoom board = $board user = $classroomId ($userId)")
        open(classroomId, roomInfo, serverList)
    }

    /**
     * Ends the board channel; a later joinRoom opens a new one.
     */
    fun deinitialize() {
        close()
    }
}

/** Sender of the annotation on a received screen share (RemoteBoardManager). */
object RemoteMarkSender : DataChannelSender("RemoteMarkSender", "mark") {
    /**
     * Annotation callbacks go to RemoteDataChannelObserver, bound to this sender.
     */
    override fun createObserver(): MaxDataChannelObserver = RemoteDataChannelObserver(this)

    fun connect(host: String, token: String, uid: String, nickName: String, info: MaxRoomInfo, dns: Map<Int, MaxDNSConfig>?) {
        // uid becomes the channel's uuid.
        Logger.warn("RemoteMarkSender", "connect $host user = $uid ($nickName)")
        open(uid, info, dns)
    }

    /**
     * Ends the annotation channel; a later connect opens a new one.
     */
    fun disconnect() {
        close()
    }
}
