/*
 * Exercises inviting contacts into a meeting against a MeetingApiServer started per test, with
 * call and contact services built by their factories on one single-thread executor. Host hands
 * presenters to MemberListFragment and MemberSearchFragment through its AndroidInjector, reading
 * them from the companion object that setUp fills. One test selects contacts under a call limit of
 * 1 and places the call. The other types into the search field and waits for the server's staff
 * entry to appear.
 */
package com.evrebex.scorpion.teams.ui.contacts

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.module.spstore.SharedPreferenceStoreModule
import com.facebook.react.bridge.ReactApplicationContext
import com.evrebex.scorpion.teams.call.model.CallLimitStore
import com.evrebex.scorpion.teams.call.service.CallServiceFactory
import com.evrebex.scorpion.teams.contact.service.ContactServiceFactory
import com.evrebex.scorpion.teams.dagger.app.data.AppInfo
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState
import com.evrebex.scorpion.teams.dagger.app.data.ServerInitInfo
import com.evrebex.scorpion.teams.dagger.app.data.ServerInitInfoEvent
import com.evrebex.scorpion.teams.dagger.app.data.ServerInitState
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingViewState
import com.evrebex.scorpion.teams.dagger.meeting.data.SessionMemberStore
import com.evrebex.scorpion.teams.dagger.user.UserState
import com.evrebex.scorpion.teams.libs.MeetingApiServer
import com.evrebex.scorpion.teams.libs.call.CallEngineImpl
import com.evrebex.scorpion.teams.libs.contact.ContactEngineImpl
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.evrebex.scorpion.teams.module.contacts.ContactsBean
import com.evrebex.scorpion.teams.module.contacts.ContactsInfo
import com.evrebex.scorpion.teams.ui.base.Presenter
import com.evrebex.scorpion.teams.ui.meetingcontacts.MeetingMemberPresenter
import com.evrebex.scorpion.teams.ui.meetingcontacts.MemberSearchFragment
import com.fenranor.maxme.model.MaxContentState
import com.google.gson.JsonObject
import dagger.Lazy
import dagger.android.AndroidInjector
import dagger.android.HasAndroidInjector
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Calling contacts into the meeting: the A-Z list and the search panel over the local meeting API. */
@RunWith(RobolectricTestRunner::class)
class CallContactsTest {
    /**
     * Sets mInternal on the two fragment types to a Lazy over the companion presenters and leaves
     * any other target alone.
     */
    class Host : AppCompatActivity(), HasAndroidInjector {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }
        @Suppress("UNCHECKED_CAST")
        override fun androidInjector() = AndroidInjector<Any> {
            when (it) {
                is MemberListFragment -> it.mInternal = Lazy { listPresenter }
                is MemberSearchFragment -> it.mInternal = Lazy { searchPresenter }
            }
        }
    }

    /**
     * Host is a nested class that Robolectric creates itself, so it cannot reach this test's
     * fields; setUp must assign both presenters before any fragment is opened.
     */
    companion object {
        lateinit var listPresenter: ContactListPresenter
        lateinit var searchPresenter: MeetingMemberPresenter
    }

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Started while the test instance is built and shut down in tearDown; its "ac" is also the
     * token given to the call engine and ServerInitState.
     */
    private val server = MeetingApiServer("ac").start()
    private val executor = Executors.newSingleThreadScheduledExecutor()
    /**
     * Starts with the contact list shown, so the call test can check that calling turns it off.
     */
    private val viewState = MeetingViewState().apply { setShowContactListView(true) }
    /** The meeting store saves the last meeting through the RN prefs module, as the app has registered it. */
    private val prefs = SharedPreferenceStoreModule(ReactApplicationContext(RuntimeEnvironment.getApplication()))
    /**
     * Built after prefs because property initializers run in source order; the same "123" string
     * keys server.callLimits in the call test.
     */
    private val meetingInfo = MeetingStateStore(IMeetingEngine.ConferenceInfo("123", "topic", "pw", HashMap(), 0L,
        IMeetingEngine.InitMeetingState(IMeetingEngine.ShareSource.values()[0], ""), false, 0, "s1", "u1", "o1", "", MaxContentState.values()[0]))
    private val selected = SessionMemberStore()
    private val contacts = ContactsInfo()
    private val limits = CallLimitStore()
    private val net = NetworkState().apply { isNetworkAvailable = true }
    /**
     * Both services point at server.baseUrl, so their requests reach the server started above.
     */
    private val callService = CallServiceFactory.newInstance(app, executor, executor,
        CallEngineImpl().apply { init(server.baseUrl, "ac", "") }, limits, UserState().apply { setNickname("Me") })
    private val contactService = ContactServiceFactory.newInstance(executor, executor, AppInfo(), ContactEngineImpl(), ServerInitState().apply {
        serverInitInfoEvent = ServerInitInfoEvent(ServerInitInfo(server.baseUrl, "secret", "auth"))
        accessToken = "ac"
    })

    @Before fun setUp() {
        callService.onStart()
        contactService.onStart()
        listPresenter = ContactListPresenter(app, viewState, selected, contacts, net, meetingInfo, limits, callService)
        searchPresenter = MeetingMemberPresenter(app, viewState, selected, meetingInfo, contacts, net, limits, callService, contactService)
    }

    @After fun tearDown() {
        executor.shutdownNow()
        server.shutdown()
    }

    private fun contact(id: String, name: String) = ContactsBean().apply { _id = id; displayName = name }

    /**
     * Each call builds a fresh Host, adds the fragment to android.R.id.content synchronously with
     * commitNow, then idles to run what it posted.
     */
    private fun open(fragment: Fragment): View {
        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()
        return fragment.requireView()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls the main looper every 10 ms for up to 5 seconds without failing on timeout.
     */
    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(10)
        }
    }

    /**
     * Exact 480 by 1600 specs and a matching layout make the list create its rows; only laid-out
     * children are returned, not every adapter item.
     */
    private fun rows(root: View): List<View> {
        val list = root.findViewById<RecyclerView>(R.id.memberListRecycleView)
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 1600)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * single fails when no row, or several rows, show that name.
     */
    private fun row(root: View, name: String) = rows(root).single { it.findViewById<TextView>(R.id.memberName)?.text == name }

    @Test fun selectingPastTheCallLimitIsRefusedAndCallSendsTheInvite() {
        server.callLimits["123"] = 1 to 1
        contacts.setContacts(arrayListOf(contact("d1", "Ann"), contact("d2", "Bob")))
        val root = open(MemberListFragment())
        // Waits for limits to report 1 so Bob's tap meets the limit.
        until { limits.getLimit().limit == 1 }

        // Ann takes the one allowed slot; Bob's tap is refused, leaving only d1 selected, a count
        // of 1 and a toast with the limit tip formatted with 1.
        row(root, "Ann").performClick()
        row(root, "Bob").performClick()
        idle()
        assertEquals(listOf("d1"), selected.selectedContacts.map { it._id })
        assertEquals(app.getString(R.string.text_choose_member, 1), root.findViewById<TextView>(R.id.memberCount).text.toString())
        val tip = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toastText).text
        assertEquals(app.getString(R.string.free_call_contact_limit_tip).format(1), tip)

        // Calling sends one invite whose toInfos hold only d1 and closes the contact list.
        root.findViewById<View>(R.id.tvCall).performClick()
        until { server.invites.isNotEmpty() }
        assertEquals("d1", server.invites.single().getAsJsonArray("toInfos").single().asJsonObject["toId"].asString)
        assertFalse(viewState.isShowContactListView)
    }

    @Test fun twoLettersSearchTheAddressBookAndListTheAnswer() {
        server.staffs.add(JsonObject().apply {
            addProperty("staffId", "s1"); addProperty("userId", "u9"); addProperty("companyId", "c"); addProperty("displayName", "Zhang San")
        })
        val root = open(MemberSearchFragment())
        val field = root.findViewById<EditText>(R.id.memberListSearchEditText)
        // One letter only shows contactsTip; the second letter runs the search and hides it.
        field.setText("Z")
        idle()
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.contactsTip).visibility)
        field.setText("Zh")
        until { rows(root).any { it.findViewById<TextView>(R.id.memberName)?.text == "Zhang San" } }
        assertEquals(View.GONE, root.findViewById<View>(R.id.contactsTip).visibility)
        // The recorded request carries the typed text as its keyword query parameter.
        assertEquals("Zh", server.takeRequest().requestUrl!!.queryParameter("keyword"))
    }
}
