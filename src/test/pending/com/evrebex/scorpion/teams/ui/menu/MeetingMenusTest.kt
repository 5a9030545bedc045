package com.evrebex.scorpion.teams.ui.menu

import android.Manifest
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.app.data.AppInfo
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState
import com.evrebex.scorpion.teams.dagger.app.data.PermissionDialogState
import com.evrebex.scorpion.teams.dagger.meeting.data.AudioModeManager
import com.evrebex.scorpion.teams.dagger.meeting.data.ChatRoomStore
import com.evrebex.scorpion.teams.dagger.meeting.data.DesktopShareStore
import com.evrebex.scorpion.teams.dagger.meeting.data.LocalMediaState
import com.evrebex.scorpion.teams.dagger.meeting.data.LocalRecordingStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingToolbarState
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingViewState
import com.evrebex.scorpion.teams.dagger.meeting.data.RecordStatusStore
import com.evrebex.scorpion.teams.dagger.meeting.data.RecordingState
import com.evrebex.scorpion.teams.dagger.meeting.data.ScreenShareStore
import com.evrebex.scorpion.teams.dagger.meeting.data.SessionMemberStore
import com.evrebex.scorpion.teams.dagger.meeting.data.VoteState
import com.evrebex.scorpion.teams.dagger.user.UserState
import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.evrebex.scorpion.teams.meeting.factory.service.CloudRecordControl
import com.evrebex.scorpion.teams.meeting.factory.vote.VoteView
import com.evrebex.scorpion.teams.meeting.state.MeetingStateActions
import com.evrebex.scorpion.teams.module.contacts.ContactsInfo
import com.evrebex.scorpion.teams.service.meeting.meetingdevice.MeetingSpeakerDevice
import com.evrebex.scorpion.teams.service.meeting.selfconfig.SelfConfigService
import com.evrebex.scorpion.teams.service.meeting.waitroom.WaitingRoomController
import com.evrebex.scorpion.teams.ui.meeting.VideoPageListener
import com.evrebex.scorpion.teams.ui.menu.bottom.BottomMenuPresenter
import com.evrebex.scorpion.teams.ui.menu.bottom.BottomMenuView
import com.evrebex.scorpion.teams.ui.menu.top.TopMenuPresenter
import com.evrebex.scorpion.teams.ui.menu.top.TopMenuView
import com.fenranor.maxme.model.MaxContentState
import com.fenranor.maxme.model.MaxRet
import com.tbruyelle.rxpermissions3.RxPermissions
import java.lang.reflect.Proxy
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

/** The meeting screen's top and bottom menus over the meeting stores, as MeetingPresenter binds them. */
@RunWith(RobolectricTestRunner::class)
class MeetingMenusTest {
    class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }
    }

    /** Calls reaching the engines and services: (method, arguments); an engine callback is answered with code 0. */
    private val calls = mutableListOf<Pair<String, List<Any?>>>()

    private inline fun <reified T> recorder(): T = Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { proxy, m, args ->
        val a = args?.toList() ?: emptyList()
        when (m.name) {
            "equals" -> proxy === a[0]
            "hashCode" -> System.identityHashCode(proxy)
            "toString" -> T::class.java.simpleName
            else -> {
                calls += m.name to a
                @Suppress("UNCHECKED_CAST")
                a.filterIsInstance<Function1<*, *>>().forEach { (it as (MaxRet) -> Unit)(MaxRet()) }
                if (m.returnType == Boolean::class.javaPrimitiveType) false else null
            }
        }
    } as T

    private val meetingInfo = MeetingStateStore(IMeetingEngine.ConferenceInfo("123456789", "topic", "pw", HashMap(), 0L,
        IMeetingEngine.InitMeetingState(IMeetingEngine.ShareSource.values()[0], ""), false, 0, "s1", "u1", "o1", "", MaxContentState.values()[0]))
    private val selfConfig = LocalMediaState()
    private val toolbar = MeetingToolbarState()
    private val cloudRecord = RecordStatusStore()
    private lateinit var activity: Host
    private lateinit var topMenu: TopMenuView
    private lateinit var bottomMenu: BottomMenuView

    private fun self(role: Int, vararg permissions: String) =
        MeetingMember("a", "user-a", "Ann", "", "android", "", false, true, 0L, false, "android", arrayListOf()).apply {
            setRole(IMeetingEngine.RoleInfo(role, 0, 0L, arrayListOf(*permissions)))
            setPermissions(arrayListOf(*permissions))
        }

    private fun open(me: MeetingMember) {
        meetingInfo.addMember(me)
        activity = Robolectric.buildActivity(Host::class.java).setup().get()
        topMenu = TopMenuView(activity)
        bottomMenu = BottomMenuView(activity)
        activity.setContentView(LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL; addView(topMenu); addView(bottomMenu) })
        val meetingView = MeetingViewState()
        topMenu.setPresenter(TopMenuPresenter(AppInfo(), meetingInfo, selfConfig, toolbar, recorder<VideoPageListener>(),
            recorder<IMeetingEngine>(), recorder<SelfConfigService>(), recorder<MeetingSpeakerDevice>(), ScreenShareStore(),
            cloudRecord, LocalRecordingStore(), UserState(), AudioModeManager(), meetingView))
        bottomMenu.setRxPermissions(RxPermissions(activity))
        bottomMenu.setPresenter(BottomMenuPresenter(selfConfig, toolbar, meetingView, recorder<MeetingStateActions>(), recorder<VoteView>(),
            recorder<WaitingRoomController>(), meetingInfo, NetworkState(), ChatRoomStore(), ScreenShareStore(), DesktopShareStore(),
            recorder<IMeetingEngine>(), recorder<MediaApi>(), recorder<VideoPageListener>(), cloudRecord, recorder<CloudRecordControl>(),
            UserState(), AppInfo(), ContactsInfo(), SessionMemberStore(), VoteState(), PermissionDialogState()))
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun called(name: String) = calls.filter { it.first == name }.map { it.second }

    /** The items of the "more" sheet, laid out so that they can be read and tapped. */
    private fun moreItems(): List<View> {
        val list = bottomMenu.findViewById<RecyclerView>(R.id.recyclerview)
        list.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 500, 800)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun titles() = moreItems().map { it.findViewById<TextView>(R.id.textView).text.toString() }

    @Before fun clear() { calls.clear() }

    @Test fun tapOnTheMicOpensTheLocalMicAndTheIconFollows() {
        open(self(3, "unmuteLocalAudioEnable"))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val mic = bottomMenu.findViewById<View>(R.id.micButton)
        assertFalse(mic.isSelected)

        mic.performClick()
        idle()
        assertTrue(selfConfig.isAudioEnabled())
        assertTrue(mic.isSelected)
    }

    @Test fun hostLeavingGetsLeaveOrEndAndEndDismissesTheMeeting() {
        open(self(1, "closeSessionEnable"))
        topMenu.findViewById<View>(R.id.leaveMeeting).performClick()
        idle()
        val exit = ShadowDialog.getLatestDialog()
        assertEquals(View.VISIBLE, exit.findViewById<View>(R.id.leaveMeetingBtn).visibility)
        exit.findViewById<View>(R.id.dismissMeetingBtn).performClick()
        idle()

        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmBtn).performClick()
        idle()
        assertEquals(1, called("queryUserCount").size)
        assertEquals(1, called("onPageLoaded").size)
        assertTrue(called("queryPacketLoss").isEmpty())
    }

    @Test fun aMemberLeavesAtOnce() {
        open(self(3))
        topMenu.findViewById<View>(R.id.leaveMeeting).performClick()
        idle()
        assertEquals(1, called("queryPacketLoss").size)
        assertEquals(1, called("onPageLoaded").size)
    }

    @Test fun theRecordingDotShowsWhileTheCloudRecordingRuns() {
        open(self(1))
        val dot = topMenu.findViewById<View>(R.id.recordingLayout)
        assertEquals(View.GONE, dot.visibility)
        cloudRecord.setRecordStatus(RecordingState.RECORDING)
        idle()
        assertEquals(View.VISIBLE, dot.visibility)
        cloudRecord.setRecordStatus(RecordingState.IDLE)
        idle()
        assertEquals(View.GONE, dot.visibility)
    }

    @Test fun theMoreSheetListsRaiseHandOnlyForAMemberAllowedToAskToSpeak() {
        open(self(3))
        assertEquals(listOf("Share screen", "Whiteboard", "Record", "Call", "Invite", "Voice mode"), titles())

        meetingInfo.members.single().setPermissions(arrayListOf("requestSpeakEnable"))
        idle()
        assertEquals("Raise hand", titles()[2])
    }

    @Test fun raiseHandFromTheSheetAsksTheEngineAndTheItemTurnsToLowerHand() {
        val me = self(3, "requestSpeakEnable")
        open(me)
        moreItems().single { it.findViewById<TextView>(R.id.textView).text == "Raise hand" }.performClick()
        idle()
        assertEquals(1, called("setSelfHandsUp").size)

        // what the member service does when the engine reports the request
        me.setRequestSpeaking(true)
        idle()
        assertTrue("Lower hand" in titles())
        assertFalse("Raise hand" in titles())
    }
}
