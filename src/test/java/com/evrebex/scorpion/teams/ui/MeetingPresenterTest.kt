/*
 * Drives a MeetingPresenter built by MeetingFactory.newInstance over real state stores, and checks
 * which MeetingView calls it makes as those stores change. The view and every engine or service
 * interface are java.lang.reflect.Proxy objects that add one text entry per call to a shared list.
 * So that list is the presenter's only visible output. Each test calls attach() first. It then
 * wraps each store change in callsAfter(), which clears the list, runs the change, drains the main
 * looper and returns a copy for the assertions.
 */
package com.evrebex.scorpion.teams.ui

import androidx.fragment.app.FragmentActivity
import com.evrebex.scorpion.teams.dagger.app.data.AppInfo
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState
import com.evrebex.scorpion.teams.dagger.app.data.PermissionDialogState
import com.evrebex.scorpion.teams.dagger.app.data.RiskControlState
import com.evrebex.scorpion.teams.dagger.app.data.ServerInitState
import com.evrebex.scorpion.teams.dagger.meeting.data.AudioModeManager
import com.evrebex.scorpion.teams.dagger.meeting.data.BannerStore
import com.evrebex.scorpion.teams.dagger.meeting.data.ChatRoomStore
import com.evrebex.scorpion.teams.dagger.meeting.data.DesktopShareStore
import com.evrebex.scorpion.teams.dagger.meeting.data.DisplayMode
import com.evrebex.scorpion.teams.dagger.meeting.data.LocalMediaState
import com.evrebex.scorpion.teams.dagger.meeting.data.LocalRecordingStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingToolbarState
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingViewState
import com.evrebex.scorpion.teams.dagger.meeting.data.RecordStatusStore
import com.evrebex.scorpion.teams.dagger.meeting.data.ScreenShareStore
import com.evrebex.scorpion.teams.dagger.meeting.data.SessionMemberStore
import com.evrebex.scorpion.teams.dagger.meeting.data.VoteState
import com.evrebex.scorpion.teams.dagger.user.UserState
import com.evrebex.scorpion.teams.dagger.user.WaitRoomInfo
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.evrebex.scorpion.teams.meeting.state.MeetingState
import com.evrebex.scorpion.teams.meeting.state.MeetingStateActions
import com.evrebex.scorpion.teams.meeting.factory.service.CloudRecordControl
import com.evrebex.scorpion.teams.meeting.factory.vote.VoteView
import com.evrebex.scorpion.teams.factory.PermissionDialogController
import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi
import com.evrebex.scorpion.teams.libs.vote.VoteWebViewProvider
import com.evrebex.scorpion.teams.service.meeting.meetingdevice.MeetingSpeakerDevice
import com.evrebex.scorpion.teams.service.meeting.selfconfig.SelfConfigService
import com.evrebex.scorpion.teams.service.meeting.waitroom.WaitingRoomController
import com.evrebex.scorpion.teams.module.contacts.ContactsInfo
import com.evrebex.scorpion.teams.module.spstore.SharedPreferenceStoreModule
import com.facebook.react.bridge.ReactApplicationContext
import com.evrebex.scorpion.teams.util.PrefsUtils
import com.fenranor.maxme.model.MaxContentState
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * MeetingPresenter's panel routing over the real stores, seen through the MeetingView calls it
 * makes. The engines and services are recording proxies.
 */
@RunWith(RobolectricTestRunner::class)
class MeetingPresenterTest {
    /**
     * Kotlin runs init blocks and property initializers in source order, so these bindings exist
     * before MeetingStateStore is built just below; moving this block under the fields would build
     * the store first.
     */
    init {
        // the RN module binds the preferences MeetingStateStore writes to (the app does this at start)
       SharedPreferenceStoreModule(ReactApplicationContext(RuntimeEnvironment.getApplication()))
        PrefsUtils.init(RuntimeEnvironment.getApplication())
    }

    private val meeting = MeetingStateStore(IMeetingEngine.ConferenceInfo("123", "topic", "pw", HashMap(), 0L,
        IMeetingEngine.InitMeetingState(IMeetingEngine.ShareSource.values()[0], ""), false, 0, "s1", "u1", "o1", "", MaxContentState.values()[0]))
    private val panels = MeetingViewState()
    private val toolbar = MeetingToolbarState()
    private val server = ServerInitState()
    /**
     * Shared by the view proxy and every recorder(), so one list keeps view and engine calls in
     * the order they happened.
     */
    private val calls = ArrayList<String>()
    private val host: FragmentActivity = Robolectric.buildActivity<FragmentActivity>(FragmentActivity::class.java).get()
    /**
     * Each call is stored as its name plus its argument list, e.g. setChatViewVisible(true)
     * becomes "setChatViewVisible[true]"; Proxy passes null args for a no-argument call, which
     * becomes "showVideoFragment[]". Only the two context getters get a value back, the host
     * activity.
     */
    private val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MeetingView::class.java)) { _, method, args ->
        calls.add(method.name + (args?.toList() ?: emptyList<Any?>()))
        if (method.name == "getMeetingContext" || method.name == "getContext") host else null
    } as MeetingView

    /**
     * Reified T gives both the interface to implement and the entry prefix, e.g.
     * "MediaApi.method[args]", which keeps engine calls apart from view calls. Primitive boolean
     * methods get false because a Proxy handler returning null for a primitive return type throws
     * on unboxing; everything else gets null.
     */
    private inline fun <reified T> recorder(): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, method, args ->
            calls.add(T::class.java.simpleName + "." + method.name + (args?.toList() ?: emptyList<Any?>()))
            if (method.returnType == Boolean::class.javaPrimitiveType) false else null
        } as T

    /**
     * JUnit creates a new instance of this class per test method, so each test gets its own
     * presenter, stores and empty call list; the presenter has no view until attach().
     */
    private val presenter = MeetingFactory.newInstance(RuntimeEnvironment.getApplication(), meeting, recorder<MediaApi>(), recorder<IMeetingEngine>(),
        recorder<VoteWebViewProvider>(), LocalMediaState(), toolbar, recorder<MeetingStateActions>(), recorder<SelfConfigService>(),
        recorder<MeetingSpeakerDevice>(), recorder<WaitingRoomController>(), recorder<VoteView>(), ScreenShareStore(), DesktopShareStore(), panels,
        NetworkState(), RecordStatusStore(), LocalRecordingStore(), ChatRoomStore(), AppInfo(), recorder<CloudRecordControl>(),
        RiskControlState(), recorder<PermissionDialogController>(), UserState(), SessionMemberStore(), AudioModeManager(), ContactsInfo(), PermissionDialogState(),
        WaitRoomInfo(), VoteState(), BannerStore(), server)

    /**
     * The member is added before attachView so the presenter finds it on its first read of the
     * store; tests pass 1 for the organizer case and 3 for the attendee case. Idling puts the
     * calls posted during attach, such as the first test's "showVideoFragment[]", into the list.
     */
    private fun attach(roleType: Int = 1) {
        meeting.addMember(MeetingMember("u1", "user-1", "Ann", "", "android", "", false, true, 0L, false, "android", arrayListOf())
            .apply { setRole(IMeetingEngine.RoleInfo(roleType, 0, 0L, arrayListOf())) })
        presenter.attachView(view)
        ShadowLooper.idleMainLooper()
    }

    /**
     * Clearing first limits the result to the action's own calls, idling afterwards adds what it
     * posted to the main thread, and the copy stays fixed when a later callsAfter clears calls.
     */
    private fun callsAfter(action: () -> Unit): List<String> {
        calls.clear()
        action()
        ShadowLooper.idleMainLooper()
        return ArrayList(calls)
    }

    /**
     * With no panel open, VIDEO gives showVideoFragment, Whiteboard showWhiteboardFragment and
     * DesktopShareSubscriber showShareSubscribeFragment; once chat is open, going back to VIDEO no
     * longer brings the video fragment.
     */
    @Test fun withNoPanelOpenTheMeetingStateChoosesTheFragment() {
        attach()
        assertTrue(calls.contains("showVideoFragment[]"))
        assertTrue(callsAfter { meeting.meetingState = MeetingState.Whiteboard }.contains("showWhiteboardFragment[]"))
        assertTrue(callsAfter { meeting.meetingState = MeetingState.DesktopShareSubscriber }.contains("showShareSubscribeFragment[]"))
        panels.setShowChatView(true)
        assertFalse(callsAfter { meeting.meetingState = MeetingState.VIDEO }.contains("showVideoFragment[]"))
    }

    /**
     * Opening select-contacts over the chat panel shows it, and closing it falls back to the
     * still-open chat panel instead of showing select-contacts again.
     */
    @Test fun panelsGoInTheCodesOrder() {
        attach()
        assertTrue(callsAfter { panels.setShowChatView(true) }.contains("setChatViewVisible[true]"))
        // selected contacts come before chat in showNextFragment's order
        assertTrue(callsAfter { panels.setShowSelectContactListView(true) }.contains("setSelectContactListVisible[true]"))
        val closing = callsAfter { panels.setShowSelectContactListView(false) }
        assertTrue(closing.contains("setChatViewVisible[true]"))
        assertFalse(closing.contains("setSelectContactListVisible[true]"))
    }

    /**
     * A reconnect shows its tip without touching the contact list, which still follows its own
     * panel flag.
     */
    @Test fun reconnectingShowsTheReconnectingTipAndTheContactListItsPanel() {
        attach()
        val reconnecting = callsAfter { server.isReconnectServer = true }
        assertTrue(reconnecting.contains("setReconnectingTipVisible[true]"))
        assertFalse(reconnecting.any { it.startsWith("setContactListVisible") })
        assertTrue(callsAfter { panels.setShowContactListView(true) }.contains("setContactListVisible[true]"))
    }

    /**
     * After the close button, switching spotlight off and on again gives setFreeTipVisible[false],
     * so the close outlasts later spotlight changes.
     */
    @Test fun freeMeetingTipShowsForTheOrganizerUntilClosed() {
        attach(roleType = 1)
        assertTrue(callsAfter { meeting.isSpotlight = true }.contains("setFreeTipVisible[true]"))
        presenter.showTopTip(false) // the tip's close button
        meeting.isSpotlight = false
        assertTrue(callsAfter { meeting.isSpotlight = true }.contains("setFreeTipVisible[false]"))
    }

    /**
     * Closing the free tip brings up the scam tip; once closeScamTip and hideScamTip have run and
     * scamShowStatus is DisplayMode.DEFAULT, closing the free tip no longer shows it.
     */
    @Test fun antiFraudTipFollowsTheFreeTipUntilDontShowAgain() {
        attach()
        assertTrue(callsAfter { presenter.showTopTip(false) }.contains("setScamTipVisible[true]"))
        // "don't show again" (LeaveMeetingClickListener): closed now and remembered for the next time
        assertTrue(callsAfter { presenter.closeScamTip(); presenter.hideScamTip() }.contains("setScamTipVisible[false]"))
        meeting.scamShowStatus = DisplayMode.DEFAULT
        assertFalse(callsAfter { presenter.showTopTip(false) }.contains("setScamTipVisible[true]"))
    }

    @Test fun freeMeetingTipIsNotForAttendees() {
        attach(roleType = 3)
        assertTrue(callsAfter { meeting.isSpotlight = true }.contains("setFreeTipVisible[false]"))
    }

    /**
     * Chat is toggled three times before the tip flag changes; the last check wants exactly one
     * setAudioModeVisible entry, which fails if each toggle left another observer calling the
     * view.
     */
    @Test fun theAudioModeTipFollowsThePanelsThroughOneObserver() {
        attach()
        panels.setShowChatView(true)
        panels.setShowChatView(false)
        panels.setShowChatView(true)
        ShadowLooper.idleMainLooper()
        toolbar.setChangeAudioModeTipShow(true) // while the chat panel hides it
        ShadowLooper.idleMainLooper()
        // Closing chat while the tip flag is still true makes the tip visible.
        assertTrue(callsAfter { panels.setShowChatView(false) }.contains("setAudioModeVisible[true]"))
        val tipOff = callsAfter { toolbar.setChangeAudioModeTipShow(false) }
        assertEquals(listOf("setAudioModeVisible[false]"), tipOff.filter { it.startsWith("setAudioModeVisible") })
    }
}
