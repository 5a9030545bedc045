/*
 * Tests viewing someone else's screen share, along with the floating speaker video, drag and pinch
 * gestures on the share views, and stopping one's own share. The subscriber presenter runs against
 * a real ScreenShareStore, a MeetingStateStore and a MediaEngineImpl whose work all goes to one
 * executor, in a room created through MaxApiEngine. The listener and engine interfaces are
 * reflection proxies that write each call into the shared calls list as the method name followed
 * by its argument list, so assertions look for strings such as "setSharerName[Bob]". settle pumps
 * the main looper, the executor and MaxEngineHost together, so results that cross threads arrive
 * before a test asserts on them.
 */
package com.evrebex.scorpion.teams.ui.desktopsubsribe

import android.os.SystemClock
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.RelativeLayout
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState
import com.evrebex.scorpion.teams.dagger.meeting.data.DesktopShareState
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingToolbarState
import com.evrebex.scorpion.teams.dagger.meeting.data.ScreenShareStore
import com.evrebex.scorpion.teams.dagger.user.UserState
import com.evrebex.scorpion.teams.desktop.subscribe.DesktopSubscribeService
import com.evrebex.scorpion.teams.libs.maxme.media.MediaEngineImpl
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.evrebex.scorpion.teams.meeting.state.MeetingState
import com.evrebex.scorpion.teams.meeting.state.MeetingStateActions
import com.evrebex.scorpion.teams.module.spstore.SharedPreferenceStoreModule
import com.evrebex.scorpion.teams.ui.desktoppublish.DesktopPublishPresenter
import com.evrebex.scorpion.teams.ui.desktopsubsribe.video.DesktopSubscribeView2
import com.evrebex.scorpion.teams.ui.desktopsubsribe.video.ShareVideoView
import com.evrebex.scorpion.teams.ui.desktopsubsribe.video.activevideo.ActiveVideoPresenter
import com.evrebex.scorpion.teams.util.PrefsUtils
import com.facebook.react.bridge.ReactApplicationContext
import com.fenranor.maxme.MaxApiEngine
import com.fenranor.maxme.model.MaxCallback
import com.fenranor.maxme.model.MaxContentState
import com.fenranor.maxme.model.MaxJoinOption
import com.fenranor.maxme.model.MaxRet
import com.fenranor.maxme.nativeimp.RoomJNI
import com.fenranor.maxme.stubs.MaxEngineHost
import com.fenranor.maxme.stubs.ShadowRoomJNI
import com.synevel.remoteboard.screen.ScreenHelper
import java.lang.reflect.Proxy
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Viewing a share, the floating video and one's own share, over the real stores and the MaxME stand-in. */
@RunWith(RobolectricTestRunner::class)
class ShareViewerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The same thread serves as both executors of the media engine, so waiting on an empty task
     * submitted here drains every engine job queued before it.
     */
    private val executor = Executors.newSingleThreadScheduledExecutor()
    private val engine = MediaEngineImpl(app, executor, executor)
    private val share = ScreenShareStore()
    /**
     * Built in setUp only after the room exists, because its self uid is read from the room's
     * info.
     */
    private lateinit var meeting: MeetingStateStore
    /**
     * Shared by every recorder proxy in a test, so calls on different interfaces appear here in
     * the order they happened.
     */
    private val calls = ArrayList<String>()

    /**
     * Each call is recorded as the name plus the List form of its arguments, e.g.
     * "setSharerName[Bob]", or "showPauseLayout[]" with no arguments; getContext answers the
     * application and everything else null, and a null answer to a method with a primitive return
     * type makes the proxy throw.
     */
    private inline fun <reified T> recorder(): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, method, args ->
            calls.add(method.name + (args?.toList() ?: emptyList<Any?>()))
            if (method.name == "getContext") app else null
        } as T

    /**
     * The preference singletons are initialised before any store is built, and the engine host is
     * reset and authenticated before the room is created.
     */
    @Before fun setUp() {
        SharedPreferenceStoreModule(ReactApplicationContext(app))
        PrefsUtils.init(app)
        MaxEngineHost.reset()
        MaxApiEngine.authenticate("token-1", "Alice")
        MaxApiEngine.room().create(MaxJoinOption().apply { no = "100200300"; topic = "Weekly" }, object : MaxCallback {
            override fun callback(ret: MaxRet) {}
        })
        // The room creation completes asynchronously, so the test waits for it before
        // getRoomInfo()!! below reads the self uid.
        MaxEngineHost.awaitIdle()
        engine.registerObservers()
        val self = MaxApiEngine.room().getRoomInfo()!!.selfUuid
        meeting = MeetingStateStore(IMeetingEngine.ConferenceInfo("100200300", "Weekly", "", HashMap(), 0L,
            IMeetingEngine.InitMeetingState(IMeetingEngine.ShareSource.values()[0], ""), false, 0, "s1", self, "o1", "", MaxContentState.values()[0]))
    }

    /**
     * Three rounds, because work finishing on one queue can post more work to another; for
     * example, an engine callback on the executor posts to the main looper, which then calls the
     * engine again. Each executor wait throws after 5 seconds instead of hanging.
     */
    private fun settle() = repeat(3) {
        ShadowLooper.idleMainLooper()
        executor.submit {}.get(5, TimeUnit.SECONDS)
        MaxEngineHost.awaitIdle()
    }

    /** Bob joins (and shares when asked); the viewer attaches to a recording view. */
    private fun viewer(bobShares: Boolean): DesktopSubscribePresenter {
        // The uid returned by memberJoins becomes Bob's member uid, so the store's members and the
        // room agree on who he is.
        val bob = ShadowRoomJNI.memberJoins("Bob")
        // Without an active content share from Bob, the subscription has nothing to attach to,
        // which is the failing case tested below.
        if (bobShares) ShadowRoomJNI.memberSharesContent(bob, true)
        meeting.members = arrayListOf(MeetingMember(bob, "u-bob", "Bob", "", "android", "", true, false, 0L, false, "", arrayListOf(0)))
        // Both the sharer and the subscriber meeting state are set before the presenter exists, so
        // it starts from the sharing situation.
        share.setPublisherUid(bob)
        meeting.meetingState = MeetingState.DesktopShareSubscriber
        // The view is attached before settling, so the subscription attempt and its result are
        // processed before viewer returns.
        return DesktopSubscribePresenter(app, share, meeting, engine, DialogStore(), MeetingToolbarState(), NetworkState(),
            recorder<IMeetingEngine>(), UserState()).also { it.attachView(recorder<DesktopSubscribeListener>()); settle() }
    }

    @Test fun aRemoteShareIsSubscribedThroughTheMediaEngineUnderTheSharersName() {
        viewer(bobShares = true)
        // -1 would mean no active content, so the room must report a real share id, and the
        // store's shareIndex must match it.
        assertNotEquals(-1, RoomJNI.getContentActiveId())
        assertEquals(RoomJNI.getContentActiveId(), share.shareIndex)
        assertTrue(calls.toString(), calls.contains("setSharerName[Bob]"))
    }

    @Test fun aFailedSubscriptionSetsTheShareIdleAndGoesBackToVideo() {
        // Bob joins but never shares, so the subscription fails; the store must fall back to IDLE
        // and the meeting to VIDEO.
        viewer(bobShares = false)
        assertEquals(DesktopShareState.IDLE, share.currentShareState)
        assertEquals(MeetingState.VIDEO, meeting.meetingState)
    }

    @Test fun pauseShowsThePausedOverlay() {
        viewer(bobShares = true)
        // A pause set directly on the store must reach the listener as showPauseLayout once
        // settled.
        share.setShareState(DesktopShareState.PAUSE)
        settle()
        assertTrue(calls.toString(), calls.contains("showPauseLayout[]"))
    }

    @Test fun theSharersFrameIsFittedAndItsPauseShown() {
        viewer(bobShares = true)
        // The service is started so that frame-size and suspend events raised by the room reach
        // the share store and the presenter.
        DesktopSubscribeService(executor, executor, engine, share, meeting).onStart()
        ScreenHelper.initScreen(app, true) // as the viewer's MarkView does
        // A 1280×1024 frame has an aspect ratio of 1280 / 1024 = 1.25, which the fitted mark
        // rectangle must keep.
        ShadowRoomJNI.contentFrameSize(1280, 1024)
        ShadowRoomJNI.contentSuspends(true)
        settle()
        // Strips "updateMarkRect[" and "]" from the first such record, splits on ", " as
        // List.toString joins values, and destructures the first two numbers as width and height.
        val (w, h) = calls.first { it.startsWith("updateMarkRect") }.removeSurrounding("updateMarkRect[", "]").split(", ").map { it.toFloat() }
        assertEquals(1.25f, w / h, 0.01f)
        assertEquals(DesktopShareState.PAUSE, share.currentShareState)
    }

    /**
     * With Bob as the main venue, the speaker moves from Carol to Bob, so the presenter sees a
     * real change of speaker; the most recent setMainVenueVisible call must then be true.
     */
    @Test fun theFloatingVideoMarksTheMainVenueWhenItSpeaks() {
        viewer(bobShares = true)
        val bob = meeting.members[0].uid
        val carol = ShadowRoomJNI.memberJoins("Carol")
        meeting.members = ArrayList(meeting.members + MeetingMember(carol, "u-carol", "Carol", "", "android", "", true, false, 0L, false, "", arrayListOf(0)))
        meeting.mainVenueUid = bob
        share.setShowShareVideo(true)
        // Events are subscribed after the view is attached, so each speaker change reaches the
        // recording view.
        ActiveVideoPresenter(app, engine, meeting, share).apply { attachView(recorder<DesktopSubscribeView2>()); subscribeToEvents() }
        meeting.activeVideoUserUid = carol
        settle()
        meeting.activeVideoUserUid = bob
        settle()
        assertEquals("setMainVenueVisible[true]", calls.last { it.startsWith("setMainVenueVisible") })
    }

    @Test fun draggingTheFloatingVideoStraightSidewaysMovesIt() {
        val video = ShareVideoView(app)
        // Sets the view's sizing before any touch, so the move below has bounds to stay within.
        video.initWidthHeight(1000, 800, 200, 150)
        fun touch(action: Int, x: Float, y: Float) =
            video.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0))
        // A purely horizontal move from x=10 to x=60 with y fixed must be consumed and shift left
        // by 60 − 10 = 50.
        touch(MotionEvent.ACTION_DOWN, 10f, 10f)
        assertTrue(touch(MotionEvent.ACTION_MOVE, 60f, 10f))
        assertEquals(50, video.left)
        // On release, the 50 px offset must be kept in the RelativeLayout leftMargin, not only in
        // the transient left position.
        touch(MotionEvent.ACTION_UP, 60f, 10f)
        assertEquals(50, (video.layoutParams as RelativeLayout.LayoutParams).leftMargin)
    }

    @Test fun pinchingInOffCentreAndBackOutLeavesTheShareUnshifted() {
        val root = DesktopSubscribeRootView(app)
        // Measured and laid out at 1000×800 so the root has a size for the pinch to work against.
        root.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1000, 800)
        val detector = ScaleGestureDetector(app, ScaleGestureDetector.SimpleOnScaleGestureListener())
        val pinch = ScaleGestureListener(root)
        // The focus at (300, 400) is off the centre (500, 400), so any scaling about it would
        // shift the inner layout along x.
        shadowOf(detector).setFocusXY(300f, 400f)
        pinch.onScaleBegin(detector)
        shadowOf(detector).setScaleFactor(2f)
        // Scaling by 2 and then by 0.5 gives a net scale of 1, so translationX must come back to
        // exactly 0.
        pinch.onScale(detector)
        shadowOf(detector).setScaleFactor(0.5f)
        pinch.onScale(detector)
        assertEquals(0f, root.innerLayout.translationX, 0f)
    }

    @Test fun stoppingOwnShareReturnsToThePreviousStateAndATapTogglesTheToolbar() {
        val toolbar = MeetingToolbarState()
        // Only the MeetingStateActions calls are recorded; the toolbar state is real.
        val publish = DesktopPublishPresenter(toolbar, recorder<MeetingStateActions>())
        // One toggle must leave the toolbar hidden, and stopping the publish must ask for the
        // return to video with goToVideo.
        publish.toggleState()
        assertEquals(false, toolbar.isToolbarShown())
        publish.stopPublish()
        assertTrue(calls.toString(), calls.contains("goToVideo[]"))
    }
}
