// Stand-in for another member's whiteboard on the meeting's data channel, played by the start's host (README "Start",
// `board` lines): it joins the board channel of the current meeting as that member, learns the page the app's board
// shows from the history the board sends it, and draws strokes there with the board protocol's pen commands, holding
// the whiteboard lock while it writes, as a member's board does.
package com.evrebex.scorpion.teams.host

import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBCommand
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBPenType
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.WBSyncData
import com.fenranor.maxme.observer.MaxDataChannelObserver
import com.fenranor.maxme.stubs.ShadowRoomJNI
import com.synevel.remoteboard.note.remote.command.DataChannelSender
import org.json.JSONArray
import java.util.concurrent.CopyOnWriteArrayList

class BoardPeer : DataChannelSender("BoardPeer", "whiteboard") {
    /** The page the app's board shows, from the history it sent. */
    @Volatile var pageId = ""
    /** Commands the app's board broadcast, "TYPE/sub seq N". */
    val received = CopyOnWriteArrayList<String>()
    private var strokes = 0

    /** Joins the current meeting's board channel as the member [uuid] and asks the boards there for their history. */
    fun join(uuid: String): String {
        open(uuid, checkNotNull(ShadowRoomJNI.current) { "not in a meeting" }.info, null)
        requestSync("")
        return uuid
    }

    /** Draws a stroke through [points] (`[[x, y], …]`, board pixels) in [color] ("#aarrggbb") on the page shown; returns its id. */
    fun stroke(points: JSONArray, color: String): String {
        check(pageId.isNotEmpty()) { "no page: the board has sent no history" }
        check(lock()) { "the whiteboard is locked by another member" }
        val id = "peer-stroke-${++strokes}"
        for (i in 0 until points.length()) {
            val x = points.getJSONArray(i).getDouble(0).toFloat()
            val y = points.getJSONArray(i).getDouble(1).toFloat()
            when (i) {
                0 -> sendPenStart(pageId, id, x, y, 1f, color, 4f, WBPenType.Pencil)
                points.length() - 1 -> sendPenEnd(pageId, id, x, y, 1f)
                else -> sendPenMove(pageId, id, x, y, 1f)
            }
        }
        unlock()
        return id
    }

    fun leave() = close()

    override fun createObserver(): MaxDataChannelObserver = object : MaxDataChannelObserver {
        override fun onServerConnected() {}
        override fun onServerReconnecting() {}
        override fun onServerDisConnected() {}
        override fun onSyncDataSucceed(noNeedWaitSync: Boolean) {}
        override fun onHistorySyncReq(data: String, fromId: String) {}
        override fun onUnicast(data: ByteArray, uuid: String) {
            WBSyncData.parseFrom(data).currentPageId.takeIf { it.isNotEmpty() }?.let { pageId = it }
        }
        override fun onBroadcast(data: ByteArray, uuid: String) {
            val command = WBCommand.parseFrom(data)
            received += "${command.commandType}/${command.subCommandType} seq ${command.seq}"
        }
        override fun onError(errorCode: Int) {}
        override fun onLockNotification(uuid: String, lockName: String) {}
        override fun onUnlockNotification(uuid: String, lockName: String) {}
        override fun onLockSucceed(lockName: String) = answer(true)
        override fun onUnlockSucceed(lockName: String) = answer(true)
        override fun onLockFail(lockName: String) = answer(false)
        override fun onUnlockFail(lockName: String) = answer(false)
        override fun onDisconnectedNotification(uid: String) {}
    }

    private fun answer(result: Boolean) {
        lockLatch?.let {
            lockResult = result
            it.countDown()
        }
    }
}
