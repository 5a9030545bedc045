/*
 * Robolectric tests for the whiteboard's toolbar and popups and for the commands they send.
 * openBoard puts the meeting whiteboard in an activity and joins the room. It then connects
 * RemoteMarkSender as a second member and replaces that sender's listener with a Peer, so tests
 * can parse each WBCommand broadcast. setUp resets the engine, the click throttle and the floor,
 * and advances the main looper so the first click is not throttled. tearDown clears the annotation
 * side, then the whiteboard. The last test swaps the roles: the annotation board sends through
 * RemoteMarkSender, and a Peer set on DefaultSender records what arrives.
 */
package com.synevel.remoteboard

import android.app.Activity
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK.*
import com.evrebex.scorpion.teams.ui.desktopsubsribe.DesktopSubscribeRootView
import com.evrebex.scorpion.teams.util.ClickThrottle
import com.fenranor.maxme.model.MaxRoomInfo
import com.fenranor.maxme.stubs.MaxEngineHost
import com.synevel.remoteboard.note.remote.LockHelper
import com.synevel.remoteboard.note.remote.command.DefaultSender
import com.synevel.remoteboard.note.remote.command.RemoteListener
import com.synevel.remoteboard.note.remote.command.RemoteMarkSender
import com.synevel.remoteboard.note.remote.command.ResultCode
import com.synevel.remoteboard.note.remote.state.StateHolder
import com.synevel.remoteboard.note.views.WhiteboardSurfaceView
import com.syviza.easinoteio.model.InkStroke
import com.syviza.libeasinote.util.AppContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WhiteboardPanelTest {
    private val app = RuntimeEnvironment.getApplication()
    private val room = MaxRoomInfo().apply { uuid = "room-1"; no = "1001"; dataSrvAddr = "loopback" }

    /** A peer in the room that only records the commands broadcast to it. */
    private class Peer : RemoteListener {
        val commands = ArrayList<WBCommand>()
        override fun onError(code: ResultCode) {}
        override fun onLockNotification(id: String, isRemote: Boolean) {}
        override fun onSyncDataSucceed(noNeedWaitSync: Boolean) {}
        /**
         * The list is added to under its own lock because broadcasts may arrive on another thread.
         */
        override fun onBroadcast(data: ByteArray, id: String) { synchronized(commands) { commands.add(WBCommand.parseFrom(data)) } }
        override fun onUnlockNotification(id: String, isRemote: Boolean) {}
        override fun onUnicast(data: ByteArray, id: String) {}
        override fun onHistorySyncReq(data: ByteArray, id: String) {}
    }

    @Before fun setUp() {
        AppContext.getInstance().init(app)
        MaxEngineHost.reset()
        // the click throttle keeps the last click's time for the process; each test's clock starts again
        ClickThrottle::class.java.getDeclaredField("lastCallTime").apply { isAccessible = true }.set(ClickThrottle, 0L)
        LockHelper.executor.submit { }.get()   // a floor request of the previous test has ended
        for (mark in listOf(true, false)) {
            LockHelper.setRemoteMode(mark)
            LockHelper.updateStatus(LockHelper.LockStatus.UNLOCK)
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // clicks are throttled to one per 500 ms of uptime
    }

    @After fun tearDown() {
        RemoteBoardManager.setEventCallback(null)
        RemoteBoardManager.destroyMarkView()
        RemoteMarkSender.disconnect()
        RemoteBoardManager2.INSTANCE.deinitialize()
        settle()
        RemoteBoardManager2.INSTANCE.destroy()
        MaxEngineHost.reset()
    }

    /** Lets the engine thread, the floor's worker thread, Rx io and AsyncTasks and the main looper run out. */
    private fun settle() {
        repeat(12) {
            MaxEngineHost.awaitIdle()
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The meeting whiteboard in an activity, joined to the room, with a recording peer. */
    private fun openBoard(): Pair<View, Peer> {
        RemoteBoardManager2.INSTANCE.init(null, app, true)
        val view = RemoteBoardManager2.INSTANCE.getWhiteboardView()
        // Attaches the view to an activity window, which the toolbar's popups need before they can
        // show.
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(view)
        RemoteBoardSyncTest.surfaceReady(view.findViewById(R.id.board_surfaceview))
        RemoteBoardManager2.INSTANCE.joinRoom("1001", "self", "alice", "Alice", room, emptyMap())
        val peer = Peer()
        RemoteMarkSender.connect("1001", "self", "bob", "Bob", room, null)
        settle()
        // Replaces the listener that connect installed, after settle, so the peer records only
        // commands sent from this point on.
        RemoteMarkSender.remoteListener = peer
        return view to peer
    }

    /**
     * The counter reads current/total, for example 2/2 after a second page is added.
     */
    private fun pageNum(view: View) = view.findViewById<TextView>(R.id.board_toolbar_page_current_pagenum).text.toString()

    @Test fun whiteboardViewShowsTheFirstPageAndWriteModeShowsTheToolbar() {
        // false starts the board read-only, with the toolbar hidden.
        RemoteBoardManager2.INSTANCE.init(null, app, false)
        val view = RemoteBoardManager2.INSTANCE.getWhiteboardView()
        settle()
        // A new board has one page, shown as 1/1.
        assertEquals("1/1", pageNum(view))
        assertEquals(View.INVISIBLE, view.findViewById<View>(R.id.whiteboardToolbar).visibility)
        RemoteBoardManager2.INSTANCE.setEditable(true)
        settle()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.whiteboardToolbar).visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.board_toolbar_page_linearlayout).visibility)
    }

    @Test fun addingAPageFromThePageListShowsTwoOfTwoAndSendsAddPage() {
        val (view, peer) = openBoard()
        RemoteBoardManager2.INSTANCE.setEditable(true)
        settle()
        // Selects the whiteboard's floor, so the add is made and sent from the whiteboard.
        LockHelper.setRemoteMode(false)
        view.findViewById<View>(R.id.board_toolbar_page_linearlayout).performClick()
        settle()
        // The page list is the latest popup the application showed.
        val pageList = shadowOf(app).latestPopupWindow.contentView
        pageList.findViewById<View>(R.id.add_page_layout).performClick()
        settle()
        assertEquals("2/2", pageNum(view))
        // single fails if the peer saw no page command or more than one.
        val add = peer.commands.single { it.commandType == WBCommandType.Page }
        assertEquals(WBSubPageCommandType.AddPage.number, add.subCommandType)
        // The added page's id equals the whiteboard's current page id, so the new page was also
        // selected.
        assertEquals(StateHolder.getController(true, false).currentPage.pageId, WBAddPageCmd.parseFrom(add.commandData).page.pageId)
    }

    @Test fun tappingThePageButtonAgainClosesThePageList() {
        val (view, _) = openBoard()
        RemoteBoardManager2.INSTANCE.setEditable(true)
        settle()
        val pageButton = view.findViewById<View>(R.id.board_toolbar_page_linearlayout)
        pageButton.performClick()
        settle()
        val pageList = shadowOf(app).latestPopupWindow
        assertTrue(pageList.isShowing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // clicks are throttled to one per 500 ms
        pageButton.performClick()
        settle()
        // The second tap closes the same popup instead of opening another.
        assertFalse(pageList.isShowing)
    }

    @Test fun colourPickedInThePopupColoursTheNextStroke() {
        val (view, peer) = openBoard()
        RemoteBoardManager2.INSTANCE.setEditable(true)
        settle()
        view.findViewById<View>(R.id.penColor).performClick()
        // Picking red in the colour popup sets the pen colour for the following strokes.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.pen_color_red).performClick()
        settle()
        LockHelper.setRemoteMode(false)
        RemoteBoardSyncTest.draw(view.findViewById(R.id.board_surfaceview), ::settle, 100f to 100f, 150f to 110f, 200f to 120f)
        // The colour from resources, as an ARGB int.
        val red = app.resources.getColor(R.color.pen_color_red, null)
        val stroke = StateHolder.getController(true, false).currentPage.single()
        assertEquals(red, (stroke.tool as InkStroke).color)
        val start = peer.commands.first { it.commandType == WBCommandType.Pen }
        // The pen start command carries the colour as # plus Integer.toHexString. For an opaque
        // colour that gives eight hex digits, alpha first.
        assertEquals("#" + Integer.toHexString(red), WBPenStartCmd.parseFrom(start.commandData).color)
    }

    @Test fun markStrokeIsSentThroughRemoteMarkSender() {
        RemoteBoardManager.init(app, true)
        val loading = ArrayList<Boolean>()
        // Records every loading change so the test can check that drawing never started a loading
        // wait.
        RemoteBoardManager.setEventCallback(object : StateCallback { override fun onLoadingChanged(value: Boolean) { loading += value } })
        val viewer = DesktopSubscribeRootView(app).apply { addMarkViews() }   // the share viewer's mark view and toolbar
        val mark = RemoteBoardManager.getMarkView()
        RemoteBoardSyncTest.surfaceReady(mark.findViewById(R.id.mark_surfaceview))
        val peer = Peer()
        // The whiteboard side joins through DefaultSender, so the annotation board has a member to
        // send to in the room.
        DefaultSender.joinRoom("1001", "self", "class", "alice", room, emptyMap())
        RemoteBoardManager.connect("1001", "self", "bob", "Bob", room, null)
        settle()
        // Set after settle so that only the commands from drawing are recorded.
        DefaultSender.remoteListener = peer
        viewer.showMarkToolbar(true)   // Annotate in the more sheet
        settle()
        LockHelper.setRemoteMode(true)
        // Remote mode true selects the annotation board's floor for the touches.
        RemoteBoardSyncTest.draw(mark, ::settle, 100f to 100f, 150f to 110f, 200f to 120f)
        assertFalse(loading.contains(true))   // no wait for the shared screen
        val pen = peer.commands.filter { it.commandType == WBCommandType.Pen }.map { it.subCommandType }
        assertEquals(WBSubCommandType.Start.number, pen.first())
        assertEquals(WBSubCommandType.End.number, pen.last())
        // Start and end, plus at least one more pen command between them.
        assertTrue(pen.size >= 3)
    }
}
