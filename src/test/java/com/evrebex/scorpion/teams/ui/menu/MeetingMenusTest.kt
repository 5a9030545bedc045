/*
 * Puts TopMenuView and BottomMenuView in one vertical layout and binds each to its own presenter
 * over shared stores. Tests then check that store changes redraw the bars and that taps reach the
 * engine and services. Both presenters share meetingInfo, selfConfig, toolbar, cloudRecord and one
 * MeetingViewState, while the bottom presenter alone sees chat. Changing one of these shared
 * stores and idling the looper is how a test moves the menus. Before each test, start clears
 * recorded calls and records Tencent consent, and each test must call open with its self member
 * before it touches a view.
 */
package com.evrebex.scorpion.teams.ui.menu

import android.Manifest
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.evrebex.scorpion.teams.CallRecorder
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
import com.evrebex.scorpion.teams.module.spstore.SharedPreferenceStoreModule
import com.evrebex.scorpion.teams.service.meeting.meetingdevice.MeetingSpeakerDevice
import com.evrebex.scorpion.teams.service.meeting.selfconfig.SelfConfigService
import com.evrebex.scorpion.teams.service.meeting.waitroom.WaitingRoomController
import com.evrebex.scorpion.teams.ui.meeting.VideoPageListener
import com.evrebex.scorpion.teams.ui.menu.bottom.BottomMenuPresenter
import com.evrebex.scorpion.teams.ui.menu.bottom.BottomMenuView
import com.evrebex.scorpion.teams.ui.menu.top.TopMenuPresenter
import com.evrebex.scorpion.teams.ui.menu.top.TopMenuView
import com.facebook.react.bridge.ReactApplicationContext
import com.fenranor.maxme.model.MaxContentState
import com.tbruyelle.rxpermissions3.RxPermissions
import com.tencent.tauth.Tencent
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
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
    /**
     * Hosts the two menus; the AppCompat theme has to be set before super.onCreate, because
     * AppCompat checks it while setting up the window.
     */
    class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }
    }

    /** Calls reaching the engines and services: (method, arguments). */
    private val calls = CallRecorder()

    /** The store the join builds; it keeps the meeting number through the RN preference store, as the app has it. */
    private val meetingInfo by lazy { SharedPreferenceStoreModule(ReactApplicationContext(RuntimeEnvironment.getApplication()))
        // The module built on the line above is not kept; it only has to exist before this store
        // is built. by lazy delays both until the first time open uses meetingInfo.
        MeetingStateStore(IMeetingEngine.ConferenceInfo("123456789", "topic", "pw", HashMap(), 0L,
        IMeetingEngine.InitMeetingState(IMeetingEngine.ShareSource.values()[0], ""), false, 0, "s1", "u1", "o1", "", MaxContentState.values()[0])) }
    /**
     * Shared by both presenters; the mic test reads isAudioEnabled from it after the tap.
     */
    private val selfConfig = LocalMediaState()
    /**
     * Toolbar state shared by both presenters.
     */
    private val toolbar = MeetingToolbarState()
    /**
     * Both presenters watch it; tests call setRecordStatus to move the recording dot and the
     * record item.
     */
    private val cloudRecord = RecordStatusStore()
    /**
     * Only the bottom presenter gets it; setUnreadCount drives the chat badge.
     */
    private val chat = ChatRoomStore()
    private lateinit var activity: Host
    private lateinit var topMenu: TopMenuView
    private lateinit var bottomMenu: BottomMenuView

    /**
     * The self member always has uid "a" and the self flag set, with the same permissions in its
     * role info and its own list.
     */
    private fun self(role: Int, vararg permissions: String) =
        MeetingMember("a", "user-a", "Ann", "", "android", "", false, true, 0L, false, "android", arrayListOf()).apply {
            setRole(IMeetingEngine.RoleInfo(role, 0, 0L, arrayListOf(*permissions)))
            setPermissions(arrayListOf(*permissions))
        }

    /**
     * The self member goes into the store before either view exists, so the first draw of each bar
     * already reflects its role and permissions.
     */
    private fun open(me: MeetingMember) {
        meetingInfo.addMember(me)
        activity = Robolectric.buildActivity(Host::class.java).setup().get()
        topMenu = TopMenuView(activity)
        bottomMenu = BottomMenuView(activity)
        // Both menus sit in one vertical column as the content, so either can be found by id and
        // dialogs have a window to attach to.
        activity.setContentView(LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL; addView(topMenu); addView(bottomMenu) })
        // One MeetingViewState instance is given to both presenters.
        val meetingView = MeetingViewState()
        topMenu.setPresenter(TopMenuPresenter(AppInfo(), meetingInfo, selfConfig, toolbar, calls.of<VideoPageListener>(),
            calls.of<IMeetingEngine>(), calls.of<SelfConfigService>(), calls.of<MeetingSpeakerDevice>(), ScreenShareStore(),
            cloudRecord, LocalRecordingStore(), UserState(), AudioModeManager(), meetingView))
        // The bottom menu is given an RxPermissions built from this activity before its presenter
        // is set.
        bottomMenu.setRxPermissions(RxPermissions(activity))
        bottomMenu.setPresenter(BottomMenuPresenter(selfConfig, toolbar, meetingView, calls.of<MeetingStateActions>(), calls.of<VoteView>(),
            calls.of<WaitingRoomController>(), meetingInfo, NetworkState(), chat, ScreenShareStore(), DesktopShareStore(),
            calls.of<IMeetingEngine>(), calls.of<MediaApi>(), calls.of<VideoPageListener>(), cloudRecord, calls.of<CloudRecordControl>(),
            UserState(), AppInfo(), ContactsInfo(), SessionMemberStore(), VoteState(), PermissionDialogState()))
        idle()
    }

    /**
     * Runs the tasks already due on the main looper without moving the clock forward.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun called(name: String) = calls.filter { it.first == name }.map { it.second }

    /** The items of the "more" sheet, laid out so that they can be read and tapped. */
    private fun moreItems(): List<View> {
        // Measuring and laying out at 500×800 makes the more sheet's list bind its items; only
        // items that fit are returned.
        val list = bottomMenu.findViewById<RecyclerView>(R.id.recyclerview)
        list.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 500, 800)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Titles of the laid-out more items in screen order.
     */
    private fun titles() = moreItems().map { it.findViewById<TextView>(R.id.textView).text.toString() }

    /**
     * Recorded calls are cleared, and the Tencent consent is granted for this device model before
     * any menu is built.
     */
    @Before fun start() {
        calls.clear()
        // the consent the JS start records through ShareModule.initShareModule before the menus exist
        Tencent.setIsPermissionGranted(true, Build.MODEL)
    }

    @Test fun tapOnTheMicOpensTheLocalMicAndTheIconFollows() {
        open(self(3, "unmuteLocalAudioEnable"))
        // RECORD_AUDIO is granted after open but before the tap, so the tap finds the permission
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val mic = bottomMenu.findViewById<TextView>(R.id.micButton)
        assertFalse(mic.isSelected)
        // Taken before the tap so the icon colour can be compared once the mic is on.
        val offIcon = iconColour(mic)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1)) // past the tap throttle, whatever an earlier test tapped

        mic.performClick()
        idle()
        assertTrue(selfConfig.isAudioEnabled())
        assertTrue(mic.isSelected)
        assertNotEquals(offIcon, iconColour(mic))
    }

    /** The solid colour of a bar button's icon in its current state. */
    private fun iconColour(button: TextView) = (button.compoundDrawables[1].current as GradientDrawable).color!!.defaultColor

    @Test fun eachButtonOfTheBarCarriesAWordAndAnIcon() {
        open(self(1))
        // Checks all five bar buttons: each needs non-blank text and a top compound drawable whose
        // solid colour is non-zero. iconColour throws if that drawable is not a GradientDrawable.
        for (id in listOf(R.id.micButton, R.id.cameraButton, R.id.meetingControlButton, R.id.chatButton, R.id.moreButton)) {
            val button = bottomMenu.findViewById<TextView>(id)
            assertTrue(button.text.isNotBlank())
            assertNotEquals(0, iconColour(button))
        }
    }

    /**
     * Role 1 with closeSessionEnable shows "End". The flow is the exit sheet, then "End meeting
     * for all", a 500 ms wait, and a confirm dialog. It must produce one dismissMeeting and one
     * finishMeeting and no leaveMeeting.
     */
    @Test fun hostLeavingGetsLeaveOrEndAndEndDismissesTheMeeting() {
        open(self(1, "closeSessionEnable"))
        assertEquals("End", topMenu.findViewById<TextView>(R.id.leaveMeeting).text.toString())
        topMenu.findViewById<View>(R.id.leaveMeeting).performClick()
        idle()
        val exit = ShadowDialog.getLatestDialog()
        assertEquals(View.VISIBLE, exit.findViewById<View>(R.id.leaveMeetingBtn).visibility)
        assertEquals(listOf("Leave meeting", "End meeting for all"),
            listOf(R.id.leaveMeetingBtn, R.id.dismissMeetingBtn).map { exit.findViewById<TextView>(it).text.toString() })
        exit.findViewById<View>(R.id.dismissMeetingBtn).performClick()
        idle()
        // idle alone would not move the clock, so the delayed end would never run; one second
        // covers the 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // "end" runs 500 ms after the sheet closes

        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmBtn).performClick()
        idle()
        assertEquals(1, called("dismissMeeting").size)
        assertEquals(1, called("finishMeeting").size)
        assertTrue(called("leaveMeeting").isEmpty())
    }

    /**
     * Role 3 with no permissions shows "Leave", and a single tap, with no dialog, yields one
     * leaveMeeting and one finishMeeting.
     */
    @Test fun aMemberLeavesAtOnce() {
        open(self(3))
        assertEquals("Leave", topMenu.findViewById<TextView>(R.id.leaveMeeting).text.toString())
        topMenu.findViewById<View>(R.id.leaveMeeting).performClick()
        idle()
        assertEquals(1, called("leaveMeeting").size)
        assertEquals(1, called("finishMeeting").size)
    }

    /**
     * The dot follows the cloud record status both ways: hidden at first, shown for RECORDING and
     * hidden again for IDLE.
     */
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

    /**
     * A role 3 member without requestSpeakEnable sees six items and no raise hand.
     */
    @Test fun theMoreSheetListsRaiseHandOnlyForAMemberAllowedToAskToSpeak() {
        open(self(3))
        assertEquals(listOf("Share screen", "Whiteboard", "Record", "Call", "Invite", "Voice mode"), titles())

        // The permission is added to the member object already in the store; after idle, "Raise
        // hand" appears as the third item.
        meetingInfo.members.single().setPermissions(arrayListOf("requestSpeakEnable"))
        idle()
        assertEquals("Raise hand", titles()[2])
    }

    /**
     * The tap only asks the engine to request speaking; the item changes to "Lower hand" only
     * after the member is marked as requesting and the looper idles.
     */
    @Test fun raiseHandFromTheSheetAsksTheEngineAndTheItemTurnsToLowerHand() {
        val me = self(3, "requestSpeakEnable")
        open(me)
        moreItems().single { it.findViewById<TextView>(R.id.textView).text == "Raise hand" }.performClick()
        idle()
        assertEquals(1, called("requestSpeaking").size)

        // what the member service does when the engine reports the request
        me.setRequestSpeaking(true)
        idle()
        assertTrue("Lower hand" in titles())
        assertFalse("Raise hand" in titles())
    }

    /**
     * Role 2 with recordOperationEnable starts recording with one tap. Once the store reports
     * RECORDING, the item becomes "Stop recording", which needs a confirm before stopCloudRecord
     * is called.
     */
    @Test fun recordStartsACloudRecordingAndWhileItRunsTheItemStopsIt() {
        open(self(2, "recordOperationEnable"))
        moreItems().single { it.findViewById<TextView>(R.id.textView).text == "Record" }.performClick()
        idle()
        assertEquals(1, called("startCloudRecord").size)

        cloudRecord.setRecordStatus(RecordingState.RECORDING)
        idle()
        moreItems().single { it.findViewById<TextView>(R.id.textView).text == "Stop recording" }.performClick()
        idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmBtn).performClick()
        idle()
        assertEquals(1, called("stopCloudRecord").size)
    }

    /**
     * Tapping the item alone calls nothing; toggleWhiteboard runs once, only after the host
     * confirms the dialog.
     */
    @Test fun theHostOpensTheWhiteboardFromTheSheetOnceTheDialogIsConfirmed() {
        open(self(1, "openWhiteBoardEnable"))
        moreItems().single { it.findViewById<TextView>(R.id.textView).text == "Whiteboard" }.performClick()
        idle()
        assertTrue(called("toggleWhiteboard").isEmpty()) // the "open the whiteboard?" dialog waits for the host
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmBtn).performClick()
        idle()
        assertEquals(1, called("toggleWhiteboard").size)
    }

    /**
     * The badge is hidden while nothing is unread. Past the cap it shows "..." instead of a
     * number: 150 gives "...", while 42 shows as "42".
     */
    @Test fun theUnreadBadgeCapsAt99() {
        open(self(3))
        val badge = bottomMenu.findViewById<TextView>(R.id.unReadChatCountTextView)
        assertEquals(View.GONE, badge.visibility)
        chat.setUnreadCount(150)
        idle()
        assertEquals(View.VISIBLE, badge.visibility)
        assertEquals("...", badge.text.toString())
        chat.setUnreadCount(42)
        idle()
        assertEquals("42", badge.text.toString())
    }
}
