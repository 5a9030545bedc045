/*
 * Robolectric tests that sync two boards in one room over the loopback data channel: the meeting
 * whiteboard run by RemoteBoardManager2 and the annotation board run by RemoteBoardManager. setUp
 * resets the engine host and the floor of both modes, then builds both views and gives each
 * surface a Surface that is not valid. tearDown takes both down again. Each test joins one or both
 * boards, acts on board A through touches, page calls, the floor or DefaultSender, and calls
 * settle so the threads can run. It then compares the page controllers pagesA and pagesB by page
 * ids, current index and stroke uids.
 */
package com.synevel.remoteboard

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.Surface
import android.view.SurfaceHolder
import com.syviza.libeasinote.whiteboard.views.BaseWhiteboardView
import com.fenranor.maxme.model.MaxRoomInfo
import com.fenranor.maxme.stubs.MaxEngineHost
import com.synevel.remoteboard.note.remote.LockHelper
import com.synevel.remoteboard.note.views.WhiteboardSurfaceView
import com.synevel.remoteboard.note.remote.state.RemotePageManager
import com.synevel.remoteboard.note.remote.state.StateHolder
import com.syviza.libeasinote.brush.ToolController
import com.synevel.remoteboard.note.remote.command.DefaultSender
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import com.synevel.remoteboard.ui.MarkView
import com.syviza.libeasinote.util.AppContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Two boards in one room of the loopback data channel: the meeting whiteboard (RemoteBoardManager2,
 * DefaultSender) and an annotation board (RemoteBoardManager, RemoteMarkSender).
 */
@RunWith(RobolectricTestRunner::class)
class RemoteBoardSyncTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Both boards join this same room, so a command sent by one reaches the other.
     */
    private val room = MaxRoomInfo().apply { uuid = "room-1"; no = "1001"; dataSrvAddr = "loopback" }
    private lateinit var surfaceA: WhiteboardSurfaceView
    private lateinit var markB: MarkView
    private lateinit var surfaceB: WhiteboardSurfaceView

    @Before fun setUp() {
        AppContext.getInstance().init(app)
        MaxEngineHost.reset()
        LockHelper.executor.submit { }.get()   // a floor request of the previous test has ended
        // The floor status is kept for each mode, true for the annotation board and false for the
        // whiteboard, so both are set back to unlocked.
        for (mark in listOf(true, false)) {
            LockHelper.setRemoteMode(mark)
            LockHelper.updateStatus(LockHelper.LockStatus.UNLOCK)
        }
        // The whiteboard is built first, and its surface is found inside the view that
        // getWhiteboardView returns.
        RemoteBoardManager2.INSTANCE.init(null, app, true)
        surfaceA = RemoteBoardManager2.INSTANCE.getWhiteboardView().findViewById(R.id.board_surfaceview)
        surfaceReady(surfaceA)
        RemoteBoardManager.init(app, true)
        markB = RemoteBoardManager.getMarkView()
        surfaceB = markB.findViewById(R.id.mark_surfaceview)
        surfaceReady(surfaceB)
    }

    @After fun tearDown() {
        RemoteBoardManager.destroyMarkView()
        RemoteBoardManager.deInit()
        RemoteBoardManager2.INSTANCE.deinitialize()
        // settle between deinitialize and destroy lets the work queued by leaving run before the
        // board is destroyed.
        settle()
        RemoteBoardManager2.INSTANCE.destroy()
        MaxEngineHost.reset()
    }

    /** Lets the engine thread, the floor's worker thread, Rx io and AsyncTasks and the main looper run out. */
    private fun settle() {
        // Twelve rounds with 20 ms sleeps, because a step on one thread can queue work on another
        // and one pass would not reach the end of such a chain.
        repeat(12) {
            MaxEngineHost.awaitIdle()
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun joinBoth() {
        RemoteBoardManager2.INSTANCE.joinRoom("1001", "self", "alice", "Alice", room, emptyMap())
        settle()
        // B connects only after A has settled, with the same member id self but a different user.
        RemoteBoardManager.connect("1001", "self", "bob", "Bob", room, null)
        settle()
    }

    private fun drawOnA(vararg points: Pair<Float, Float>) {
        // Remote mode false selects the whiteboard's floor, which the first touch then takes.
        LockHelper.setRemoteMode(false)
        draw(surfaceA, ::settle, *points)
    }

    /**
     * The whiteboard's controller is the one with false as the second argument, and the annotation
     * board's the one with true.
     */
    private val pagesA get() = StateHolder.getController(true, false) as RemotePageManager
    private val pagesB get() = StateHolder.getController(true, true) as RemotePageManager

    private fun ids(pages: RemotePageManager) = pages.pages.map { it.pageId }

    @Test fun strokeDrawnOnOneBoardAppearsOnTheOther() {
        joinBoth()
        // Editing is switched on and settled before drawing, so the touches are taken as input.
        RemoteBoardManager2.INSTANCE.setEditable(true)
        settle()
        drawOnA(100f to 100f, 150f to 110f, 200f to 120f, 250f to 130f)
        val strokesA = pagesA.currentPage.toList()
        val strokesB = pagesB.currentPage.toList()
        assertEquals(1, strokesA.size)
        // The uids are the same and in the same order, so B holds the stroke A made, not a
        // separate new item.
        assertEquals(strokesA.map { it.uid }, strokesB.map { it.uid })
    }

    @Test fun gestureEraseOnOneBoardErasesOnTheOther() {
        joinBoth()
        RemoteBoardManager2.INSTANCE.setEditable(true)
        settle()
        drawOnA(100f to 100f, 150f to 110f, 200f to 120f, 250f to 130f)
        // The stroke runs from (100,100) to (250,130), so the point (175,115) lies inside its
        // bounds on B.
        assertTrue(pagesB.currentPage.any { it.bounds.contains(175, 115) })
        surfaceA.stateHolder.setTool(ToolController.ToolType.GESTURE_ERASER)
        // A vertical gesture at x=175 from y=50 to y=200 crosses the stroke.
        drawOnA(175f to 50f, 175f to 100f, 175f to 120f, 175f to 200f)
        assertEquals(pagesA.currentPage.map { it.uid }.sorted(), pagesB.currentPage.map { it.uid }.sorted())
        assertFalse(pagesB.currentPage.any { it.bounds.contains(175, 115) })
    }

    @Test fun pageAddSeekAndDeleteConverge() {
        joinBoth()
        LockHelper.setRemoteMode(false)
        pagesA.addPageAsync { }
        settle()
        pagesA.addPageAsync { }
        settle()
        // Starting from one page, two adds give three.
        assertEquals(3, pagesA.pageCount)
        assertEquals(ids(pagesA), ids(pagesB))
        assertEquals(pagesA.currentIndex, pagesB.currentIndex)
        pagesA.switchToPage(0)
        settle()
        // The seek to index 0 was applied on both boards.
        assertEquals(0, pagesA.currentIndex)
        assertEquals(0, pagesB.currentIndex)
        pagesA.removePageAsync(1) { }   // removes the page at 1 under the floor
        settle()
        assertEquals(2, pagesA.pageCount)
        assertEquals(ids(pagesA), ids(pagesB))
        // Removing index 1 of 3 leaves two pages, and both boards show the same current page.
        assertEquals(pagesA.currentPage.pageId, pagesB.currentPage.pageId)
    }

    @Test fun lateJoinerRebuildsThePagesFromHistorySync() {
        // Only A joins here. B connects after A has drawn, added a page and switched back, so B
        // can only get that state from the history sync.
        RemoteBoardManager2.INSTANCE.joinRoom("1001", "self", "alice", "Alice", room, emptyMap())
        settle()
        RemoteBoardManager2.INSTANCE.setEditable(true)
        settle()
        drawOnA(100f to 100f, 150f to 110f, 200f to 120f, 250f to 130f)
        LockHelper.setRemoteMode(false)
        pagesA.addPageAsync { }
        settle()
        pagesA.switchToPage(0)
        settle()
        RemoteBoardManager.connect("1001", "self", "bob", "Bob", room, null)
        settle()
        assertEquals(ids(pagesA), ids(pagesB))
        assertEquals(0, pagesB.currentIndex)
        // Page 0 holds the one stroke drawn before the second page was added.
        assertEquals(1, pagesB.currentPage.itemCount)
        assertEquals(pagesA.currentPage.map { it.uid }, pagesB.currentPage.map { it.uid })
    }

    @Test fun floorTakenOnOneBoardShowsLockedOnTheOther() {
        val tips = ArrayList<Boolean>()
        // Records the locked flag of each floor tip the whiteboard shows.
        RemoteBoardManager2.INSTANCE.setLockEventListener(object : LockEventListener {
            override fun showLockOperateTip(tip: String, locked: Boolean, path: String) { tips.add(locked) }
            override fun setLocked(locked: Boolean) {}
        })
        joinBoth()
        LockHelper.setRemoteMode(true)   // the annotation board takes the floor
        assertTrue(LockHelper.tryLock())
        settle()
        assertEquals(LockHelper.LockStatus.LOCK, LockHelper.getCurrentStatus())
        // Exactly one tip, with locked true, reached the whiteboard from the annotation board's
        // floor.
        assertEquals(listOf(true), tips)
        LockHelper.setRemoteMode(false)
        assertFalse(LockHelper.tryLock())  // the whiteboard sees the remote lock and does not ask
        LockHelper.setRemoteMode(true)
        LockHelper.unlock()
        settle()
        // The unlock adds a second tip, this time with locked false.
        assertEquals(listOf(true, false), tips)
        LockHelper.setRemoteMode(false)
        assertEquals(LockHelper.LockStatus.UNLOCK, LockHelper.getCurrentStatus())
    }

    @Test fun pageCommandsForUnknownPagesDoNotBlockTheQueue() {
        joinBoth()
        DefaultSender.sendSeekPage("no-such-page")          // must not hold the queue
        DefaultSender.sendAddPage("p2", "p2")
        settle()
        // The seek to an unknown id is skipped and the add after it still lands, giving page ids 1
        // and p2.
        assertEquals(listOf("1", "p2"), ids(pagesB))
        DefaultSender.sendSeekPage("1")
        DefaultSender.sendRemovePage("no-such-page", "p2")   // nothing deleted: go to p2 as it stands
        settle()
        assertEquals(listOf("1", "p2"), ids(pagesB))
        // Both pages remain, and p2 at index 1 is current.
        assertEquals(1, pagesB.currentIndex)
    }

    @Test fun clearAllOnTheWhiteboardClearsBothBoards() {
        joinBoth()
        RemoteBoardManager2.INSTANCE.setEditable(true)
        settle()
        drawOnA(100f to 100f, 150f to 110f, 200f to 120f)
        assertEquals(1, pagesB.currentPage.itemCount)
        // clear on the whiteboard empties the current page on both boards.
        RemoteBoardManager2.INSTANCE.clear()
        settle()
        assertEquals(0, pagesA.currentPage.itemCount)
        assertEquals(0, pagesB.currentPage.itemCount)
    }

    @Test fun aMembersOwnStrokesDoNotComeBackToItsAnnotationBoard() {
        // in a meeting both boards join the data channel as the same member
        RemoteBoardManager2.INSTANCE.joinRoom("1001", "self", "alice", "Alice", room, emptyMap())
        settle()
        // Same member and same user as the whiteboard, unlike joinBoth.
        RemoteBoardManager.connect("1001", "self", "alice", "Alice", room, null)
        settle()
        RemoteBoardManager2.INSTANCE.setEditable(true)
        settle()
        drawOnA(100f to 100f, 150f to 110f, 200f to 120f)
        assertEquals(1, pagesA.currentPage.itemCount)
        // B's page stays empty because commands from its own member are not applied to it.
        assertEquals(0, pagesB.currentPage.itemCount)
    }

    @Test fun leavingTheChannelReleasesTheBoard() {
        joinBoth()
        val before = pagesA
        // DefaultSender holds a listener while the whiteboard is joined, and deinitialize sets it
        // to null.
        assertTrue(DefaultSender.remoteListener != null)
        RemoteBoardManager2.INSTANCE.deinitialize()
        settle()
        assertEquals(null, DefaultSender.remoteListener)
        assertTrue(before !== pagesA)   // the next board starts from fresh pages
    }

    companion object {
        fun surfaceReady(view: WhiteboardSurfaceView) {
            // Robolectric's SurfaceView holder has no Surface: give the board one that is not valid (a valid one that can't be locked makes the drawing thread retry forever)
            val field = BaseWhiteboardView::class.java.getDeclaredField("holder").apply { isAccessible = true }
            val holder = field.get(view) as SurfaceHolder
            // Every call goes to Robolectric's holder except getSurface.
            field.set(view, object : SurfaceHolder by holder {
                val invalid = Surface().apply { release() }   // one, not valid: the drawing threads wait
                override fun getSurface() = invalid
            })
            // surfaceCreated is fired on a copy of the callbacks, so a callback that adds or
            // removes one does not disturb the loop.
            shadowOf(view).fakeSurfaceHolder.callbacks.toList().forEach { it.surfaceCreated(view.holder) }
            // Buffers of 1920x1080, so every point the tests draw, up to (250,200), falls inside.
            view.resizeBuffers(1920, 1080)
        }

        /** Draws on a board through its touch path: the first event takes the writing floor. */
        fun draw(view: View, settle: () -> Unit, vararg points: Pair<Float, Float>) {
            // All events share one down time and each later event comes 10 ms after the one
            // before, so four points fall at 0, 10, 20 and 30 ms.
            val down = SystemClock.uptimeMillis()
            points.forEachIndexed { i, (x, y) ->
                val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; points.lastIndex -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
                val event = MotionEvent.obtain(down, down + i * 10L, action, x, y, 0)
                view.dispatchTouchEvent(event)
                event.recycle()
                // Settling after each event lets that step's floor request and commands run before
                // the next event.
                settle()
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // the floor is released 1 s after the gesture
            settle()
        }
    }
}
