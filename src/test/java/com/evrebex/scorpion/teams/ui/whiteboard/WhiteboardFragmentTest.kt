/*
 * Drives the meeting activity's whiteboard fragment end to end under Robolectric. setUp records
 * share consent, resets the engine host, starts a user session, then authenticates and joins a
 * conference through the conference control engine. It waits for the meeting graph to reach
 * IN_MEETING and builds MeetingActivity from the intent recorded as started. Each test calls
 * openWhiteboard, which switches the repository's meeting state and waits for the tagged fragment
 * to resume. The shared settle loop drains the engine host and then the main looper, so work
 * posted from either side lands before assertions. tearDown destroys the board manager singleton
 * and releases the user component.
 */
package com.evrebex.scorpion.teams.ui.whiteboard

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evrebex.scorpion.teams.CallRecorder
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.base.MeetingActivityState
import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.dagger.meeting.data.WriteType
import com.evrebex.scorpion.teams.injection.module.ReactModulePackage
import com.evrebex.scorpion.teams.meeting.state.MeetingState
import com.evrebex.scorpion.teams.module.spstore.SharedPreferenceStoreModule
import com.evrebex.scorpion.teams.ui.MeetingActivity
import com.evrebex.scorpion.teams.util.ClickThrottle
import com.facebook.react.bridge.ReactApplicationContext
import com.fenranor.maxme.MaxApiEngine
import com.fenranor.maxme.MaxDataChannel
import com.fenranor.maxme.stubs.MaxEngineHost
import com.synevel.remoteboard.RemoteBoardManager2
import com.synevel.remoteboard.RemoteBoardSyncTest
import com.synevel.remoteboard.note.remote.LockHelper
import com.synevel.remoteboard.note.remote.state.StateHolder
import com.synevel.remoteboard.note.views.WhiteboardSurfaceView
import com.tencent.tauth.Tencent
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
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The meeting whiteboard panel (needs the core set): meeting 100200300 joined over the MaxME
 * stand-in; its room asks for no web board, so the panel shows the native board.
 */
@RunWith(RobolectricTestRunner::class)
class WhiteboardFragmentTest {
    /**
     * Set at the end of setUp, so it is only usable from the tests and helpers that run after it.
     */
    private lateinit var meeting: MeetingActivity

    /**
     * Runs rounds of engine drain, main-looper idle and a 20 ms pause until the condition holds or
     * 5 s pass. The condition is checked after each round, so at least one round always runs, and
     * the default condition stops after exactly one. On timeout it returns without failing, so the
     * following assertion is what reports it. Since each round takes at least 20 ms, one call
     * makes at most about 250 rounds.
     */
    private fun settle(until: () -> Boolean = { true }) {
        val end = System.currentTimeMillis() + 5_000
        do {
            // The engine host is drained before the looper idles, so callbacks it hands to the
            // main thread are run in the same round.
            MaxEngineHost.awaitIdle()
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        } while (!until() && System.currentTimeMillis() < end)
    }

    /**
     * Order matters here: init and registerObservers come before authenticate, authentication is
     * settled before the join, and the activity is built only once the join has reached
     * IN_MEETING.
     */
    @Before fun setUp() {
        Tencent.setIsPermissionGranted(true, Build.MODEL) // the share consent the JS start records
        SharedPreferenceStoreModule(ReactApplicationContext(RuntimeEnvironment.getApplication())) // and its preferences
        // Clears engine host state such as the recorded token and rooms left by an earlier test.
        MaxEngineHost.reset()
        MeetingGraph.startUserSession("Alice")
        // A plain activity whose shadow is read at the end of setUp for the next started
        // activity's intent.
        val launcher = Robolectric.buildActivity(Activity::class.java).setup().get()
        val engine = ReactModulePackage().conferenceControlEngine
        engine.init("http://127.0.0.1:1/", "")
        engine.registerObservers()
        engine.authenticate("token-1", "Alice") {}
        // A single settle round lets authentication finish before the join is issued.
        settle()
        engine.createAndJoinConference("100200300", true, false) {}
        // Waits up to 5 s for the join to move the meeting graph to IN_MEETING.
        settle { MeetingGraph.meetingActivityState == MeetingActivityState.IN_MEETING }
        // Uses the intent of the activity start recorded since setup; setup() then takes
        // MeetingActivity through create, start and resume.
        meeting = Robolectric.buildActivity(MeetingActivity::class.java, shadowOf(launcher).nextStartedActivity).setup().get()
    }

    @After fun tearDown() {
        RemoteBoardManager2.INSTANCE.destroy()
        MeetingGraph.releaseUserComponent()
    }

    /**
     * The repository's meeting state is what makes the activity show the fragment tagged
     * FRAGMENT_WHITEBOARD. If the fragment never appears, the cast of null throws rather than
     * returning.
     */
    private fun openWhiteboard(): WhiteboardFragment {
        MeetingGraph.meetingComponent!!.getRepository().meetingState = MeetingState.Whiteboard
        settle { meeting.supportFragmentManager.findFragmentByTag("FRAGMENT_WHITEBOARD")?.isResumed == true }
        return meeting.supportFragmentManager.findFragmentByTag("FRAGMENT_WHITEBOARD") as WhiteboardFragment
    }

    /**
     * A freshly opened board shows page 1 of 1, accepts drawing and shows its toolbar, so the
     * default write mode permits writing.
     */
    @Test fun theWhiteboardStateShowsTheBoardAndItsWriteModeEnablesDrawing() {
        val board = openWhiteboard().requireView()

        assertEquals("1/1", board.findViewById<TextView>(R.id.board_toolbar_page_current_pagenum).text.toString())
        assertTrue(RemoteBoardManager2.INSTANCE.isEditable())
        assertEquals(View.VISIBLE, board.findViewById<View>(R.id.whiteboardToolbar).visibility)
    }

    @Test fun theReadOnlyModeIsAppliedWhenThePanelComesBack() {
        val fragment = openWhiteboard()
        // Changing the stored mode alone does nothing while the fragment stays attached; the
        // detach and attach below are what apply it.
        MeetingGraph.meetingComponent!!.getRepository().whiteboardWriteMode = WriteType.NOT_WRITE
        // the presenter applies the stored mode on each attach (pause, resume)
        meeting.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        meeting.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        settle()

        assertFalse(RemoteBoardManager2.INSTANCE.isEditable())
    }

    /** Lets the board's lock request and its release run out (the board, and the other member if given, told of its unlock). */
    private fun settleTheLock(bob: CallRecorder? = null) {
        // With no recorder, bob?.any is null and null != false is true, so only the lock status
        // counts. With one, that recorder must also have seen onUnlockNotification. The extra
        // round after it lets trailing callbacks land.
        settle { LockHelper.getCurrentStatus() == LockHelper.LockStatus.UNLOCK && bob?.any { it.first == "onUnlockNotification" } != false }
        settle()
    }

    @Test fun strokesAndClearAllOnTheMeetingBoardGoToTheOtherMembersUnderTheLock() {
        val board = openWhiteboard().requireView()
        val room = MaxApiEngine.room().getRoomInfo()!!
        val bob = CallRecorder() // another member's data channel in the meeting's room
        // A second channel joins the same room number and uuid on the room's data server, so it
        // receives what the board sends to other members.
        MaxDataChannel().apply { setUuid("bob"); setRoomId(room.no, room.uuid); setObserver(bob.of()); connect(room.dataSrvAddr) }
        val surface = board.findViewById<WhiteboardSurfaceView>(R.id.board_surfaceview)
        // The surface must be marked ready before draw feeds touch points into it.
        RemoteBoardSyncTest.surfaceReady(surface)
        RemoteBoardSyncTest.draw(surface, ::settle, 100f to 100f, 150f to 110f, 200f to 120f)
        settleTheLock(bob)
        val underTheLock = listOf("onLockNotification", "onBroadcast", "onUnlockNotification")
        // drop(2) leaves out the channel's first two callbacks. distinct collapses repeated
        // broadcasts, so the stroke must appear as lock, broadcasts, then unlock, in that order of
        // first appearance.
        assertEquals(underTheLock, bob.map { it.first }.drop(2).distinct())

        // Emptied so the second check sees only what clear all causes.
        bob.clear()
        board.findViewById<View>(R.id.clearAll).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmBtn).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // the lock is let go 1 s after the clear
        settleTheLock(bob)
        // Without distinct, clear all must yield exactly one lock, one broadcast and one unlock.
        assertEquals(underTheLock, bob.map { it.first })
    }

    /**
     * With the page list popup open, clear all must empty the current page while the list's
     * thumbnail bitmap is left unrecycled.
     */
    @Test fun clearAllWithThePageListOpenClearsThePageAndTheListDrawsAThumbnailStillValid() {
        val board = openWhiteboard().requireView()
        val surface = board.findViewById<WhiteboardSurfaceView>(R.id.board_surfaceview)
        RemoteBoardSyncTest.surfaceReady(surface)
        RemoteBoardSyncTest.draw(surface, ::settle, 100f to 100f, 150f to 110f, 200f to 120f)
        settleTheLock()
        // the click throttle keeps the last click's time for the process; each test's clock starts again
        ClickThrottle::class.java.getDeclaredField("lastCallTime").apply { isAccessible = true }.set(ClickThrottle, 0L)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        board.findViewById<View>(R.id.board_toolbar_page_linearlayout).performClick()
        // The page button opens the list as a popup window, which is read from the application
        // shadow once it appears.
        settle { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow != null }
        val pageList = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView

        board.findViewById<View>(R.id.clearAll).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmBtn).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        settleTheLock()
        // An empty iterator over the current page means the clear removed every item.
        assertFalse(StateHolder.getController(true, false).currentPage.iterator().hasNext())
        val shown = pageList.findViewById<ImageView>(R.id.pagelist_item_thumbnail_imageview).drawable as BitmapDrawable
        // The first thumbnail found in the list must still hold a usable bitmap after the page was
        // cleared.
        assertFalse(shown.bitmap.isRecycled)
    }

    @Test fun theNoticeDialogOverTheMeetingLiesOnAnOpaquePanel() {
        openWhiteboard().requireView().findViewById<View>(R.id.clearAll).performClick()
        val panel = ShadowDialog.getLatestDialog().findViewById<View>(R.id.title).parent as View
        // An alpha of 0xFF on the panel behind the dialog title means it is fully opaque.
        assertEquals(0xFF, (panel.background as ColorDrawable).alpha)
    }
}
