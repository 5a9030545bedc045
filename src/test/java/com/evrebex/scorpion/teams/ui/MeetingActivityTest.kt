/*
 * Opens MeetingActivity inside a meeting scope entered through MeetingGraph and checks what the
 * screen shows as the stores change. Each test starts a user session as Ann, builds a
 * MeetingStateStore from fixed conference info and enters the meeting. open then adds Ann as the
 * self member with a role and builds the activity. Tests change meetingState, the network store,
 * members, panels or audio focus, run the main looper, and read the fragment in
 * meetingFragmentContainer or the visibility of views. tearDown releases the user component so
 * that the next test starts from a new scope.
 */
package com.evrebex.scorpion.teams.ui

import android.os.Build
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.evrebex.scorpion.teams.MainActivity
import com.evrebex.scorpion.teams.MainApplication
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.base.MeetingActivityState
import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.dagger.meeting.data.AudioFocusType
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.evrebex.scorpion.teams.meeting.state.MeetingState
import com.evrebex.scorpion.teams.ui.meeting.VideoFragment
import com.evrebex.scorpion.teams.ui.video.pagelist.CustomViewPager
import com.evrebex.scorpion.teams.ui.memberlist.MemberListFragment
import com.evrebex.scorpion.teams.ui.whiteboard.WhiteboardFragment
import com.evrebex.scorpion.teams.module.spstore.SharedPreferenceStoreModule
import com.facebook.react.bridge.ReactApplicationContext
import com.fenranor.maxme.model.MaxContentState
import com.synevel.remoteboard.RemoteBoardSyncTest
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * The meeting screen as a join opens it: MeetingGraph enters the meeting scope, the
 * activity is injected from it and its presenter routes the panels from the stores.
 */
@RunWith(RobolectricTestRunner::class)
class MeetingActivityTest {
    /**
     * A getter, so each read returns the current test's application.
     */
    private val app: MainApplication get() = RuntimeEnvironment.getApplication() as MainApplication
    private lateinit var store: MeetingStateStore

    @Before fun join() {
        // what the JS start records before any meeting: the stores' preferences and the share consent
        SharedPreferenceStoreModule(ReactApplicationContext(app))
        Tencent.setIsPermissionGranted(true, Build.MODEL)
        MeetingGraph.startUserSession("Ann")
        store = MeetingStateStore(conferenceInfo())
        // The store is entered into the meeting scope before open builds the activity, which is
        // injected from that scope.
        MeetingGraph.enterMeeting(app, store)
    }

    @After fun tearDown() = MeetingGraph.releaseUserComponent()

    @Test fun afterJoinTheScreenShowsTheVideoPanel() {
        val activity = open()
        assertTrue(panel(activity) is VideoFragment)
        assertEquals(MeetingActivityState.IN_MEETING, MeetingGraph.meetingActivityState)
    }

    @Test fun stateChangeToWhiteboardSwapsTheFragment() {
        val activity = open()
        // Setting meetingState swaps the fragment only after the main looper runs.
        store.meetingState = MeetingState.Whiteboard
        ShadowLooper.idleMainLooper()
        assertTrue(panel(activity) is WhiteboardFragment)
        store.meetingState = MeetingState.VIDEO
        ShadowLooper.idleMainLooper()
        assertTrue(panel(activity) is VideoFragment)
    }

    @Test fun reconnectingShowsTheReconnectingTipNotTheContacts() {
        val activity = open()
        val server = MeetingGraph.appComponent!!.networkStore
        // isReconnectServer on the app's network store drives the tip, while the panel stays the
        // video one throughout.
        server.isReconnectServer = true
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.reconnectingTip).visibility)
        assertTrue(panel(activity) is VideoFragment)
        server.isReconnectServer = false
        ShadowLooper.idleMainLooper()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.reconnectingTip).visibility)
    }

    @Test fun freeMeetingTipShowsForAFreePlanUntilTheHostClosesIt() {
        val activity = open(roleType = 1)
        store.isSpotlight = true
        ShadowLooper.idleMainLooper()
        val close = activity.findViewById<View>(R.id.tvEndCamera)
        assertTrue(close.isShown)
        // Clicking close must mark the tip as closed in the store.
        close.performClick()
        // Turning isSpotlight off and on again re-emits the state, so the tip must stay hidden
        // because of the stored closed flag.
        store.isSpotlight = false
        store.isSpotlight = true
        ShadowLooper.idleMainLooper()
        assertTrue(store.isFreeMeetingTipClosed)
        assertFalse(close.isShown)
    }

    @Test fun backClosesTheOpenPanelBeforeLeavingTheScreen() {
        val activity = open()
        val panels = MeetingGraph.meetingComponent!!.getCache()
        // The member list panel is opened through the meeting component's cache.
        panels.setShowMemberListView(true)
        ShadowLooper.idleMainLooper()
        assertTrue(panel(activity) is MemberListFragment)
        // Back must close the panel and return to video without finishing the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        ShadowLooper.idleMainLooper()
        assertFalse(panels.isShowMemberListView)
        assertTrue(panel(activity) is VideoFragment)
        assertFalse(activity.isFinishing)
    }

    @Test fun leaveFromTheScreenEndsInLeaveMeeting() {
        val activity = open(roleType = 3)
        // the screen leaves in the click itself; the looper is not run, so no task that an earlier test left behind
        // (a posted StartNativeMeetingAction) can set the state in between
        activity.findViewById<View>(R.id.leaveMeeting).performClick()
        // The state is read right after the click, with the looper still not run.
        assertEquals(MeetingActivityState.LEAVE_MEETING, MeetingGraph.meetingActivityState)
        assertTrue(activity.isFinishing)
        // Leaving starts MainActivity from the application context.
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test fun aMemberRaisingAHandShowsTheHandUpBanner() {
        val activity = open()
        val bob = member("u2", "Bob")
        store.addMember(bob)
        bob.requestSpeakingTime = System.currentTimeMillis()
        // The raised hand is set on a member that is already in the store.
        bob.setRequestSpeaking(true)
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.handUpLayout).visibility)
    }

    @Test fun theFourthMemberWhoJoinsGetsATile() {
        val activity = open()
        // The looper runs after each join, so tiles are added one at a time.
        listOf("Bob", "Carol", "Dave").forEachIndexed { i, name ->
            store.addMember(member("u${i + 2}", name))
            ShadowLooper.idleMainLooper()
        }
        val tiles = activity.findViewById<RecyclerView>(R.id.videoLayout)
        // Names are sorted because tile order is not checked, only that all four members have a
        // tile.
        assertEquals(listOf("Ann", "Bob", "Carol", "Dave"), tiles.children.map { it.findViewById<TextView>(R.id.userNickname).text.toString() }.sorted().toList())
    }

    @Test fun withMoreMembersThanAPageHoldsThePageDotsShowAndSwipesReachTheLaterMembers() {
        val activity = open()
        // Six joins plus Ann make seven members, more than one page holds, so the page dots must
        // appear.
        listOf("Bob", "Carol", "Dave", "Erin", "Fay", "Gus").forEachIndexed { i, name ->
            store.addMember(member("u${i + 2}", name))
            ShadowLooper.idleMainLooper()
        }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.pageIndicator).visibility)
        // the active speaker's page, then the members' two pages: two swipes reach the second of them
        val pager = activity.findViewById<CustomViewPager>(R.id.videoList)
        val y = pager.height / 2f
        // Each swipe drags left from x 300 to x 10 at mid height, running the looper between the
        // points; two swipes move from page 0 to page 2.
        repeat(2) { RemoteBoardSyncTest.draw(pager, { ShadowLooper.idleMainLooper() }, 300f to y, 200f to y, 100f to y, 10f to y) }
        assertEquals(2, pager.currentItem)
    }

    @Test fun aMemberWhoJoinsWhileTheWhiteboardIsShownHasATileAfterIt() {
        val activity = open()
        store.meetingState = MeetingState.Whiteboard
        ShadowLooper.idleMainLooper()
        val crashes = ArrayList<Throwable>()   // what would end the app: an error no subscriber handles
        val main = Thread.currentThread().uncaughtExceptionHandler
        // A temporary handler collects errors that reach the thread; the finally block puts back
        // the previous handler.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            store.addMember(member("u2", "Bob"))
            ShadowLooper.idleMainLooper()
        } finally {
            Thread.currentThread().uncaughtExceptionHandler = main
        }
        assertEquals(emptyList<Throwable>(), crashes)
        // Back on video, the tile list must include Bob, who joined while the whiteboard was
        // shown.
        store.meetingState = MeetingState.VIDEO
        ShadowLooper.idleMainLooper()
        val tiles = activity.findViewById<RecyclerView>(R.id.videoLayout)
        assertEquals(listOf("Ann", "Bob"), tiles.children.map { it.findViewById<TextView>(R.id.userNickname).text.toString() }.sorted().toList())
    }

    @Test fun audioTakenByACallAppShowsItsBannerOverTheVideoAndRegainingItClearsIt() {
        val activity = open()
        // The VOIP focus status is the case where a call app has taken the audio.
        MeetingGraph.appComponent!!.dataStore.audioFocusStatus = AudioFocusType.VOIP
        ShadowLooper.idleMainLooper()
        val banner = activity.findViewById<View>(R.id.lostFocusStatus)
        assertEquals(View.VISIBLE, banner.visibility)
        activity.findViewById<View>(R.id.regainAudioButton).performClick()   // the engine answers on its thread
        // Polls for up to 5 s, running the looper, until the banner hides.
        val end = System.currentTimeMillis() + 5_000
        while (banner.visibility == View.VISIBLE && System.currentTimeMillis() < end) { Thread.sleep(20); ShadowLooper.idleMainLooper() }
        assertEquals(View.GONE, banner.visibility)
    }

    /**
     * Builds a plain member whose user id is derived from uid, so u2 gives user-u2.
     */
    private fun member(uid: String, name: String) = MeetingMember(uid, "user-$uid", name, "", "android", "", false, false, 0L, false, "android", arrayListOf())

    private fun open(roleType: Int = 1): MeetingActivity {
        // open adds Ann as u1 with the given role before the activity is built.
        store.addMember(MeetingMember("u1", "user-1", "Ann", "", "android", "", false, true, 0L, false, "android", arrayListOf())
            .apply { setRole(IMeetingEngine.RoleInfo(roleType, 0, 0L, arrayListOf())) })
        // setup takes the activity through its start lifecycle, and idling afterwards runs the
        // work it posted.
        return Robolectric.buildActivity(MeetingActivity::class.java).setup().get().also { ShadowLooper.idleMainLooper() }
    }

    /**
     * The fragment currently in the meeting container; tests compare its type.
     */
    private fun panel(activity: MeetingActivity) = activity.supportFragmentManager.findFragmentById(R.id.meetingFragmentContainer)

    /**
     * Fixed conference info with session id s1; each enum argument takes its first constant.
     */
    private fun conferenceInfo() = IMeetingEngine.ConferenceInfo("123", "topic", "pw", HashMap(), 0L,
        IMeetingEngine.InitMeetingState(IMeetingEngine.ShareSource.values()[0], ""), false, 0, "s1", "u1", "o1", "", MaxContentState.values()[0])
}
