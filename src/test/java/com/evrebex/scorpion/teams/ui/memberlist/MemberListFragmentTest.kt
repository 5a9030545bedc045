/*
 * Puts MemberListFragment in a Robolectric activity and checks what its rows show and which engine
 * and service calls its taps produce. Each test's open first adds members to a real
 * MeetingStateStore. It then builds a MemberListPresenter over real stores plus recorder objects
 * from calls.of, and parks that presenter in the companion. Only after that does it build Host,
 * whose injector hands the parked presenter to the fragment. Tests then change the shared stores
 * (meetingInfo, sessionMembers, waitRoom) or tap views. After that they idle the main looper so
 * posted work runs. To read rows, they measure and lay out the RecyclerView by hand, and they read
 * engine traffic back through called.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.evrebex.scorpion.teams.CallRecorder
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.call.service.CallApi
import com.evrebex.scorpion.teams.dagger.app.data.AppInfo
import com.evrebex.scorpion.teams.dagger.app.data.BooleanFlag
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState
import com.evrebex.scorpion.teams.dagger.app.data.PermissionDialogState
import com.evrebex.scorpion.teams.dagger.meeting.data.LocalMediaState
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingViewState
import com.evrebex.scorpion.teams.dagger.meeting.data.ScreenShareStore
import com.evrebex.scorpion.teams.dagger.meeting.data.SessionMember
import com.evrebex.scorpion.teams.dagger.meeting.data.SessionMemberStore
import com.evrebex.scorpion.teams.dagger.user.WaitRoomInfo
import com.evrebex.scorpion.teams.dagger.user.WaitingRoomMember
import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.evrebex.scorpion.teams.meeting.state.MeetingStateActions
import com.evrebex.scorpion.teams.module.contacts.ContactsInfo
import com.evrebex.scorpion.teams.module.spstore.SharedPreferenceStoreModule
import com.evrebex.scorpion.teams.service.meeting.meetingmember.MemberStateListener
import com.evrebex.scorpion.teams.service.meeting.meetingmember.UnJoinMemberQuery
import com.evrebex.scorpion.teams.service.meeting.waitroom.WaitingRoomController
import com.evrebex.scorpion.teams.base.BaseFragment
import com.evrebex.scorpion.teams.module.contacts.ContactsBean
import com.evrebex.scorpion.teams.ui.base.BaseView
import com.evrebex.scorpion.teams.ui.base.Presenter
import com.evrebex.scorpion.teams.ui.memberoperation.MemberOperationDialog
import com.fenranor.maxme.model.MaxContentState
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.facebook.react.bridge.ReactApplicationContext
import dagger.Lazy
import dagger.android.AndroidInjector
import dagger.android.HasAndroidInjector
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The member list panel in a host activity that injects its presenter, as the meeting subcomponent does. */
@RunWith(RobolectricTestRunner::class)
class MemberListFragmentTest {
    /**
     * Activity the fragments are added to; its injector is what connects a fragment to the
     * presenter a test built, so hostPresenter has to be set before a fragment is added.
     */
    class Host : AppCompatActivity(), HasAndroidInjector {
        override fun onCreate(savedInstanceState: Bundle?) {
            // The AppCompat theme must be in place before super.onCreate, because AppCompat checks
            // the theme while it sets up the window.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }
        /**
         * Every object given to this injector is cast to BaseFragment, so anything else fails with
         * ClassCastException. mInternal gets a Lazy whose lambda reads hostPresenter only when the
         * fragment first asks for it, not when injection happens.
         */
        @Suppress("UNCHECKED_CAST")
        override fun androidInjector() = AndroidInjector<Any> { (it as BaseFragment<BaseView>).mInternal = Lazy { hostPresenter as Presenter<BaseView> } }
    }

    /** Calls reaching the engines and services: (method, arguments). */
    private val calls = CallRecorder()

    // the app's start builds the preference module, which MeetingStateStore saves the last meeting through
    private val preferences = SharedPreferenceStoreModule(ReactApplicationContext(RuntimeEnvironment.getApplication()))
    /**
     * Declared after preferences, so the preference module already exists when this store is
     * built. open adds members here, and later tests change those same member objects to drive the
     * list.
     */
    private val meetingInfo = MeetingStateStore(IMeetingEngine.ConferenceInfo("123", "topic", "pw", HashMap(), 0L,
        IMeetingEngine.InitMeetingState(IMeetingEngine.ShareSource.values()[0], ""), false, 0, "s1", "u1", "o1", "", MaxContentState.values()[0]))
    /**
     * Shared with the presenter; the not-joined tab and the selected-contacts panel both read from
     * it.
     */
    private val sessionMembers = SessionMemberStore()
    /**
     * Shared with the presenter; setWaitingMembers on it is what fills the waiting-room tab.
     */
    private val waitRoom = WaitRoomInfo()
    private lateinit var activity: Host
    private lateinit var fragment: MemberListFragment

    /**
     * Builds a member with the same permission list in both its role info and its own permissions,
     * with audio on by default. The defaults are role 3 and no permissions; the host tests pass
     * role 1. The second field is always "user-" followed by the uid, so member("b", …) gets
     * "user-b".
     */
    private fun member(uid: String, name: String, self: Boolean = false, role: Int = 3, permissions: List<String> = emptyList()) =
        MeetingMember(uid, "user-$uid", name, "", "android", "", false, self, 0L, false, "android", arrayListOf()).apply {
            setRole(IMeetingEngine.RoleInfo(role, 0, 0L, ArrayList(permissions)))
            setPermissions(ArrayList(permissions))
            setAudioEnabled(true)
        }

    /**
     * Order matters: members go into the store first, so the fragment's first draw already sees
     * them. Next the presenter is built and set as hostPresenter, and only then are the activity
     * and fragment created.
     */
    private fun open(vararg members: MeetingMember) {
        members.forEach { meetingInfo.addMember(it) }
        // Engine, media and service dependencies come from calls.of, so their calls can be read
        // back through called. Two separate NetworkState instances are passed.
        presenter = MemberListPresenter(RuntimeEnvironment.getApplication(), calls.of<IMeetingEngine>(), calls.of<MediaApi>(), meetingInfo,
            LocalMediaState(), MeetingViewState(), AppInfo(), NetworkState(), ScreenShareStore(), PermissionDialogState(), sessionMembers,
            NetworkState(), ContactsInfo(), waitRoom, BooleanFlag(), calls.of<MeetingStateActions>(), calls.of<MemberStateListener>(),
            calls.of<CallApi>(), calls.of<UnJoinMemberQuery>(), calls.of<WaitingRoomController>())
        // Must come before buildActivity, because Host's injector reads hostPresenter when the
        // fragment asks for injection.
        hostPresenter = presenter
        activity = Robolectric.buildActivity(Host::class.java).setup().get()
        fragment = MemberListFragment()
        // commitNow attaches the fragment before returning, so fragment.mView exists; idle then
        // runs whatever its start posted.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()
    }

    /**
     * Runs the tasks already due on the paused main looper without moving the clock forward.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * A RecyclerView under Robolectric has no size until it is measured. Laying it out at 480×1600
     * makes the adapter bind rows, and only rows that fit in that height come back.
     */
    private fun rows(id: Int): List<View> {
        val list = fragment.mView.findViewById<RecyclerView>(id)
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 1600)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Reads each visible row's memberName in screen order; the default is the joined-members list.
     */
    private fun names(id: Int = R.id.memberListRecycleView) = rows(id).map { it.findViewById<TextView>(R.id.memberName).text.toString() }

    /**
     * single throws unless exactly one row carries that name, so two members with the same name
     * would fail here.
     */
    private fun row(name: String) = rows(R.id.memberListRecycleView).single { it.findViewById<TextView>(R.id.memberName).text == name }

    /** Taps the row's more button and picks the item titled [title] in the operation sheet. */
    private fun pickFromMenu(name: String, title: Int) {
        // Tapping memberItemLayout opens the operation sheet, which is then fetched as the latest
        // dialog; a different dialog type fails the cast.
        row(name).findViewById<View>(R.id.memberItemLayout).performClick()
        idle()
        val sheet = ShadowDialog.getLatestDialog() as MemberOperationDialog
        val list = sheet.findViewById<RecyclerView>(R.id.operationRecycleView)!!
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 400, 800)
        // The item is matched by the resolved string, not the id, because the buttons only keep
        // their text.
        val text = activity.getString(title)
        (0 until list.childCount).map { list.getChildAt(it).findViewById<Button>(R.id.operationButton) }.single { it.text == text }.performClick()
        idle()
    }

    /**
     * Arguments of every recorded call with that method name, in call order; empty when there was
     * none.
     */
    private fun called(name: String) = calls.filter { it.first == name }.map { it.second }

    @Before fun clear() { calls.clear() }

    /**
     * Ann is added second but is listed first because she is the self member; the count in the
     * title includes her, giving 3.
     */
    @Test fun threeMembersAreListedSelfFirst() {
        open(member("b", "Bob"), member("a", "Ann", self = true), member("c", "Cal"))
        assertEquals(listOf("Ann", "Bob", "Cal"), names())
        assertEquals("Members (3)", fragment.mView.findViewById<TextView>(R.id.memberSize).text.toString())
    }

    @Test fun hostMutesAMemberFromTheMenuAndTheRowShowsMuted() {
        val bob = member("b", "Bob")
        // Ann is role 1 with muteOtherEnable, which is what makes the mute item appear in Bob's
        // sheet.
        open(member("a", "Ann", self = true, role = 1, permissions = listOf("muteOtherEnable")), bob)

        pickFromMenu("Bob", R.string.mute_mic)
        // Only the first two arguments are checked: uid "b" and false.
        assertEquals(listOf("b", false), called("openRemoteAudio").single().take(2))

        // what the member service does when the engine reports the mic closed
        bob.setAudioEnabled(false)
        meetingInfo.removeRequest("b")
        idle()
        // Robolectric's shadow records which resource id the drawable was made from, so the check
        // compares resource ids rather than bitmaps.
        val icon = row("Bob").findViewById<ImageView>(R.id.memberAudio).drawable
        assertEquals(R.drawable.ic_member_mic_mute, shadowOf(icon).createdFromResId)
    }

    /**
     * Ann holds only kickOutOtherEnable. The confirm dialog's checkbox is ticked before
     * confirming, and the first two removeParticipant arguments are expected to be "b" and false.
     */
    @Test fun kickWithForbidRejoinCallsTheEngineWithIt() {
        open(member("a", "Ann", self = true, role = 1, permissions = listOf("kickOutOtherEnable")), member("b", "Bob"))

        pickFromMenu("Bob", R.string.member_kick_out)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        dialog.findViewById<View>(R.id.confirmBtn).performClick()
        assertEquals(listOf("b", false), called("removeParticipant").single().take(2))
    }

    @Test fun unJoinedTabShowsABusyMember() {
        open(member("a", "Ann", self = true, role = 1))
        // Session members are set after open; the row only shows once the not-joined tab is tapped
        // and the looper idles. The test expects this member's status to read "Busy".
        sessionMembers.setSessionMembers(java.util.concurrent.CopyOnWriteArrayList(listOf(
            SessionMember("", "u9", "", "Dan", "user-a", "call", 0, 6, 0L, 0L))))
        fragment.mView.findViewById<View>(R.id.unJoinTab).performClick()
        idle()
        val dan = rows(R.id.unJoinMemberListRecycleView).single()
        assertEquals("Dan", dan.findViewById<TextView>(R.id.memberName).text.toString())
        assertEquals("Busy", dan.findViewById<TextView>(R.id.status).text.toString())
    }

    @Test fun admitFromTheWaitingRoomTabAdmitsThatMember() {
        open(member("a", "Ann", self = true, role = 1))
        // The fifth field, "id-eve", is the value permitMember is expected to receive, not the
        // first one, "w1".
        waitRoom.setWaitingMembers(arrayListOf(WaitingRoomMember("w1", "Eve", "", "", "id-eve", 0, "", 1, 0)))
        idle()
        fragment.mView.findViewById<View>(R.id.waitRoomTab).performClick()
        idle()
        val eve = rows(R.id.waitRoomListRecycleView).single()
        assertEquals("Eve", eve.findViewById<TextView>(R.id.memberName).text.toString())
        eve.findViewById<View>(R.id.itemPermitButton).performClick()
        // Exactly one permitMember call, with the single argument "id-eve"; no idle is needed
        // because the tap calls through at once.
        assertEquals(listOf(listOf<Any?>("id-eve")), called("permitMember"))
    }

    /**
     * Removing one member and removing all both ask for confirmation, so each tap is followed by a
     * click on that dialog's confirmBtn. The expected calls are removeMember("id-eve", true) and
     * removeAllMembers(true), once each.
     */
    @Test fun removingOneWaitingMemberThenAllRemovesAll() {
        open(member("a", "Ann", self = true, role = 1))
        waitRoom.setWaitingMembers(arrayListOf(WaitingRoomMember("w1", "Eve", "", "", "id-eve", 0, "", 1, 0)))
        idle()
        fragment.mView.findViewById<View>(R.id.waitRoomTab).performClick()
        idle()
        rows(R.id.waitRoomListRecycleView).single().findViewById<View>(R.id.itemRemoveItem).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmBtn).performClick()
        fragment.mView.findViewById<View>(R.id.allOut).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmBtn).performClick()
        assertEquals(listOf(listOf<Any?>("id-eve", true)), called("removeMember"))
        assertEquals(listOf(listOf<Any?>(true)), called("removeAllMembers"))
    }

    @Test fun loadMoreWithAKeywordTooShortToSearchStopsLoading() {
        open(member("a", "Ann", self = true, role = 1))
        // The same check runs on the waiting-room tab and on the not-joined tab, each paired with
        // its own list id.
        listOf(R.id.waitRoomTab to R.id.waitRoomListRecycleView, R.id.unJoinTab to R.id.unJoinMemberListRecycleView).forEach { (tab, id) ->
            fragment.mView.findViewById<View>(tab).performClick()
            // "123" is three digits, which is below the four-digit threshold the server-search
            // test below expects.
            fragment.mView.findViewById<TextView>(R.id.memberListSearchEditText).text = "123"
            idle()
            // Called only for its layout side effect, so the list has children and a foot view
            // before the scroll event.
            rows(id)
            val list = fragment.mView.findViewById<XRecyclerView>(id)
            // Reporting an idle scroll state directly stands in for the user stopping at the end
            // of the list, which is when load-more is considered. The foot view being GONE means
            // loading stopped.
            list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE)
            assertEquals(View.GONE, list.footView.visibility)
        }
    }

    @Test fun searchFiltersByName() {
        open(member("a", "Ann", self = true), member("b", "Bob"), member("c", "Bonnie"))
        // The text change is handled through the looper, hence the idle; "bo" matching "Bob" and
        // "Bonnie" but not "Ann" shows the match ignores case.
        fragment.mView.findViewById<TextView>(R.id.memberListSearchEditText).text = "bo"
        idle()
        assertEquals(listOf("Bob", "Bonnie"), names())
    }

    @Test fun aHostWithOnlyTheUnmutePermissionMayOpenAnotherMembersMic() {
        open(member("a", "Ann", self = true, role = 1, permissions = listOf("unmuteOtherEnable")), member("b", "Bob"))
        // The presenter is called directly, bypassing the sheet, to test the permission check
        // alone: unmuteOtherEnable without muteOtherEnable still lets Ann open Bob's mic (true).
        presenter.openOtherAudio("b", true)
        assertEquals(listOf("b", true), called("openRemoteAudio").single().take(2))
    }

    @Test fun unJoinedSearchAsksTheServerOnlyFromTwoLettersOrFourDigits() {
        open(member("a", "Ann", self = true, role = 1))
        fragment.mView.findViewById<View>(R.id.unJoinTab).performClick()
        // Drops calls made while opening the tab, so only the queries from the typing below are
        // counted.
        calls.clear()
        val search = fragment.mView.findViewById<TextView>(R.id.memberListSearchEditText)
        // Each text change queries at once, with no idle: "a" (one letter) and "123" (three
        // digits) send nothing, while "ab" and "1234" each send a query whose first argument is
        // true.
        listOf("a", "ab", "123", "1234").forEach { search.text = it }
        assertEquals(listOf(listOf<Any?>(true, "ab"), listOf<Any?>(true, "1234")), called("getUnJoinMembers"))
    }

    @Test fun raiseHandAsksTheEngineToRequestSpeaking() {
        open(member("a", "Ann", self = true))
        // The view with id memberListHangup is the one tapped; the test expects exactly one
        // requestSpeaking call from it.
        fragment.mView.findViewById<View>(R.id.memberListHangup).performClick()
        assertEquals(1, called("requestSpeaking").size)
    }

    @Test fun selectedContactsPanelRemovesOneAndConfirms() {
        val viewState = MeetingViewState().apply { setShowSelectContactListView(true) }
        // This panel uses MemberListPresenter2 and does not go through open, so the presenter,
        // activity and panel are all set up here in the same order open uses.
        hostPresenter = MemberListPresenter2(viewState, sessionMembers)
        // Two contacts are chosen before the panel exists, so its first draw shows "Chosen (2)".
        listOf("c1" to "Fay", "c2" to "Gus").forEach { (id, name) -> sessionMembers.addSelectMember(ContactsBean().apply { _id = id; displayName = name }) }
        activity = Robolectric.buildActivity(Host::class.java).setup().get()
        val panel = SelectedMemberListFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, panel).commitNow()
        idle()
        val root = panel.requireView()
        assertEquals("Chosen (2)", root.findViewById<TextView>(R.id.memberListCount).text.toString())

        val list = root.findViewById<RecyclerView>(R.id.memberListRecycleView)
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 1600)
        // Closing the first row removes c1, leaving only c2 in the store, and the title count
        // drops to 1 after idle.
        list.getChildAt(0).findViewById<View>(R.id.ivClose).performClick()
        idle()
        assertEquals(listOf("c2"), sessionMembers.selectedContacts.map { it._id })
        assertEquals("Chosen (1)", root.findViewById<TextView>(R.id.memberListCount).text.toString())

        // Confirming hides the selected-contacts view by clearing the flag set at the start of the
        // test.
        root.findViewById<View>(R.id.tvConfirm).performClick()
        assertEquals(false, viewState.isShowSelectContactListView)
    }

    /**
     * These live in the companion because Host's injector has no reference to the test instance.
     * They are lateinit, so reading one before a test sets it throws. They keep the last test's
     * values until the next test overwrites them.
     */
    companion object {
        lateinit var presenter: MemberListPresenter
        lateinit var hostPresenter: Presenter<*>
    }
}
