/*
 * Tests the video gallery: VideoFragmentPresenter's paging of members and the tile presenter and
 * view for a single member. It runs against a real MeetingStateStore and a MediaEngineImpl whose
 * work goes to one executor, in a room created in setUp. The page view is a reflection proxy that
 * records each call into calls and captures the list passed to loadPages into pages, so tests
 * inspect the pages the presenter built. presenter builds the members with the first name as self,
 * and subscriptions drains the executor and engine host, then reads the count of video
 * subscriptions from the room's receive report.
 */
package com.evrebex.scorpion.teams.ui.meeting

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.app.data.AppInfo
import com.evrebex.scorpion.teams.dagger.meeting.data.AudioModeManager
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingToolbarState
import com.evrebex.scorpion.teams.libs.maxme.media.MediaEngineImpl
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.evrebex.scorpion.teams.module.spstore.SharedPreferenceStoreModule
import com.evrebex.scorpion.teams.ui.video.pagelist.PageData
import com.evrebex.scorpion.teams.ui.video.videoitem.VideoItemPresenter
import com.evrebex.scorpion.teams.ui.video.videoitem.VideoItemView
import com.evrebex.scorpion.teams.ui.videomodel.VideoItemModel
import com.evrebex.scorpion.teams.ui.videomodel.VideoViewType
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
import java.lang.reflect.Proxy
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The video gallery (VideoFragmentPresenter, tiles) over the real stores and the media engine on the MaxME stand-in. */
@RunWith(RobolectricTestRunner::class)
class VideoGalleryTest {
    private val app = RuntimeEnvironment.getApplication()
    private val executor = Executors.newSingleThreadScheduledExecutor()
    private val engine = MediaEngineImpl(app, executor, executor)
    private lateinit var meeting: MeetingStateStore
    private val calls = ArrayList<String>()
    /**
     * Replaced by each loadPages call, so it always holds the latest paging the presenter
     * produced.
     */
    private var pages: ArrayList<PageData> = ArrayList()
    private val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(VideoPageView::class.java)) { _, method, args ->
        calls.add(method.name + (args?.toList() ?: emptyList<Any?>()))
        @Suppress("UNCHECKED_CAST")
        if (method.name == "loadPages") pages = args!![0] as ArrayList<PageData>
        when {
            method.name == "getContext" -> app
            // Methods with a primitive boolean return type get false, because a null answer cannot
            // be unboxed and would make the proxy throw.
            method.returnType == Boolean::class.javaPrimitiveType -> false
            else -> null
        }
    } as VideoPageView

    @Before fun setUp() {
        SharedPreferenceStoreModule(ReactApplicationContext(app))
        PrefsUtils.init(app)
        MaxEngineHost.reset()
        MaxApiEngine.authenticate("token-1", "Alice")
        MaxApiEngine.room().create(MaxJoinOption().apply { no = "100200300"; topic = "Weekly" }, object : MaxCallback {
            override fun callback(ret: MaxRet) {}
        })
        MaxEngineHost.awaitIdle()
        engine.registerObservers()
        meeting = MeetingStateStore(IMeetingEngine.ConferenceInfo("100200300", "Weekly", "", HashMap(), 0L,
            IMeetingEngine.InitMeetingState(IMeetingEngine.ShareSource.values()[0], ""), false, 0, "s1",
            MaxApiEngine.room().getRoomInfo()!!.selfUuid, "o1", "", MaxContentState.values()[0]))
    }

    private fun member(name: String, isSelf: Boolean = false): MeetingMember {
        // The self member reuses the store's meetingUid; every other name joins the room through
        // ShadowRoomJNI and takes the uid it returns.
        val uid = if (isSelf) meeting.conferenceInfo.meetingUid else ShadowRoomJNI.memberJoins(name)
        return MeetingMember(uid, "u-$name", name, "", "android", "", false, isSelf, 0L, false, "", arrayListOf(0))
    }

    private fun presenter(vararg names: String): VideoFragmentPresenter {
        // Index 0 becomes self, so in these tests "Alice" is the local user.
        meeting.members = ArrayList(names.mapIndexed { i, n -> member(n, i == 0) })
        // The tests read pages as soon as this returns, so attaching the view must already trigger
        // loadPages.
        return VideoFragmentPresenter(engine, meeting, MeetingToolbarState(), AudioModeManager(), AppInfo())
            .also { it.attachView(view) }
    }

    private fun subscriptions(): Int {
        // Three rounds of draining, because engine work can queue more work on the other queue.
        repeat(3) { executor.submit {}.get(5, TimeUnit.SECONDS); MaxEngineHost.awaitIdle() }
        return JSONObject(RoomJNI.getVideoReceiveReport()).getInt("subscriptions")
    }

    @Test fun fiveMembersMakeTwoPagesOfFourBehindTheActiveSpeakerPage() {
        // Five members yield page 0 with the active-speaker tile, page 1 with Alice to Dave, and
        // page 2 with Erin plus three empty slots of type NONE, three pages in all.
        presenter("Alice", "Bob", "Carol", "Dave", "Erin")
        assertEquals(3, pages.size)
        assertEquals(VideoViewType.ACTIVE_VIDEO, pages[0].items[0].viewType)
        assertEquals(listOf("Alice", "Bob", "Carol", "Dave"), pages[1].items.map { it.member?.nickname })
        assertEquals(listOf("Erin", null, null, null), pages[2].items.map { it.member?.nickname })
        assertEquals(VideoViewType.NONE, pages[2].items[3].viewType)
    }

    @Test fun pagingSubscribesTheVisibleMembersVideoThroughTheMediaEngine() {
        val gallery = presenter("Alice", "Bob", "Carol", "Dave", "Erin")
        // Page 2 becomes current, so Erin's item must be marked as on the current page before her
        // tile binds.
        gallery.subscribePageVideo(2)
        val erin = pages[2].items[0]
        assertTrue(erin.isInCurrentPage)
        erin.member!!.setVideoEnabled(true)
        VideoItemView(app).bindPresenter(VideoItemPresenter(meeting, erin, gallery, engine))
        Thread.sleep(300) // the tile's 100 ms debounce
        ShadowLooper.idleMainLooper()
        // Only Erin's tile is bound with video enabled, so the room must report exactly one
        // subscription.
        assertEquals(1, subscriptions())
    }

    @Test fun aMutedMembersTileShowsTheMutedMic() {
        val gallery = presenter("Alice", "Bob")
        val bob = pages[0].items.first { it.member?.nickname == "Bob" }
        // Audio is turned off before the tile binds, so the first render must use the muted-mic
        // drawable.
        bob.member!!.setAudioEnabled(false)
        val tile = VideoItemView(app)
        tile.bindPresenter(VideoItemPresenter(meeting, bob, gallery, engine))
        ShadowLooper.idleMainLooper()
        val icon = tile.findViewById<ImageView>(R.id.volumeIcon)
        assertEquals(R.drawable.ic_mic_mute, shadowOf(icon.drawable).createdFromResId)
    }

    @Test fun theActiveSpeakersTileReadsSpeakingThenTheName() {
        val gallery = presenter("Alice", "Bob", "Carol", "Dave", "Erin")
        // The active-speaker item is given Bob's member from page 1, so the bound tile must read
        // "Speaking: " followed by his nickname.
        val active = pages[0].items[0].apply { member = pages[1].items[1].member } // Bob speaks
        val tile = VideoItemView(app)
        tile.bindPresenter(VideoItemPresenter(meeting, active, gallery, engine))
        assertEquals("Speaking: Bob", tile.findViewById<TextView>(R.id.userNickname).text.toString())
    }

    @Test fun theActiveTileShowsTheMainLabelWhenTheMainVenueSpeaks() {
        val gallery = presenter("Alice", "Bob", "Carol", "Dave", "Erin")
        val bob = pages[1].items[1].member!!
        meeting.mainVenueUid = bob.uid
        val tile = VideoItemView(app)
        tile.bindPresenter(VideoItemPresenter(meeting, pages[0].items[0], gallery, engine))
        // The speaker moves from Carol to Bob, so the tile sees a change to the main venue's uid
        // and must then show mainLabel.
        meeting.activeVideoUserUid = pages[1].items[2].member!!.uid // Carol speaks, then Bob
        ShadowLooper.idleMainLooper()
        meeting.activeVideoUserUid = bob.uid
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, tile.findViewById<View>(R.id.mainLabel).visibility)
    }

    @Test fun tappingATileOpensTheBigViewOfThatMember() {
        val gallery = presenter("Alice", "Bob", "Carol")
        val carol = pages[0].items.first { it.member?.nickname == "Carol" }
        // A double tap must ask the view for the big video at page 0 and Carol's index within that
        // page.
        VideoItemPresenter(meeting, carol, gallery, engine).onDoubleTap()
        assertTrue(calls.toString(), calls.contains("showBigVideo[0, ${pages[0].items.indexOf(carol)}]"))
    }
}
