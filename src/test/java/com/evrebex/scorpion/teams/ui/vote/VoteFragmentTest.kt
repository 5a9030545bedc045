/*
 * Drives the vote panel in a host activity whose injector hands the fragment the presenter held in
 * the companion, built from real view, meeting and vote stores, a WebVoteEngine and a vote service
 * that only counts refresh calls. open adds the self member and sets the presenter before the
 * fragment is attached. Tests push values into VoteState and check what reaches the web view, the
 * MLAgent JavaScript bridge and the loading and error layouts.
 */
package com.evrebex.scorpion.teams.ui.vote

import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.module.spstore.SharedPreferenceStoreModule
import com.facebook.react.bridge.ReactApplicationContext
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingViewState
import com.evrebex.scorpion.teams.dagger.meeting.data.VoteState
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.evrebex.scorpion.teams.ui.base.Presenter
import com.fenranor.maxme.model.MaxContentState
import dagger.Lazy
import dagger.android.AndroidInjector
import dagger.android.HasAndroidInjector
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The vote panel in a host that injects its presenter as the meeting subcomponent does. */
@RunWith(RobolectricTestRunner::class)
class VoteFragmentTest {
    class Host : AppCompatActivity(), HasAndroidInjector {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }
        override fun androidInjector() = AndroidInjector<Any> { (it as VoteFragment).mInternal = Lazy<Presenter<VoteView>> { presenter } }
    }

    companion object {
        lateinit var presenter: VotePresenter
    }

    private val viewState = MeetingViewState().apply { setShowVoteView(true) }
    /** The meeting store saves the last meeting through the RN prefs module, as the app has registered it. */
    private val prefs = SharedPreferenceStoreModule(ReactApplicationContext(RuntimeEnvironment.getApplication()))
    private val meetingInfo = MeetingStateStore(IMeetingEngine.ConferenceInfo("123", "topic", "pw", HashMap(), 0L,
        IMeetingEngine.InitMeetingState(IMeetingEngine.ShareSource.values()[0], ""), false, 0, "s1", "u1", "o1", "", MaxContentState.values()[0]))
    private val voteState = VoteState()
    private var refreshed = 0
    /**
     * Only refresh is observed: refreshed counts taps on the refresh control.
     */
    private val voteService = object : com.evrebex.scorpion.teams.meeting.factory.vote.VoteView {
        override fun startVote(edit: Boolean) {}
        override fun refresh() { refreshed++ }
        override fun onStart() {}
        override fun stop(errCode: Int) {}
    }

    private fun open(): VoteFragment {
        meetingInfo.addMember(MeetingMember("u1", "user-1", "Me", "", "android", "", false, true, 0L, false, "android", arrayListOf()).apply {
            // The self member gets a RoleInfo whose first value is 2, which the bridge's
            // getSelfRole must report back.
            setRole(IMeetingEngine.RoleInfo(2, 0, 0L, ArrayList()))
        })
        presenter = VotePresenter(viewState, meetingInfo, voteState, WebVoteEngine(), voteService)
        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        val fragment = VoteFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()
        return fragment
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test fun loadsTheVoteUrlAndTheBridgeAnswersTheRole() {
        val fragment = open()
        voteState.setVoteUrl("http://127.0.0.1:9/vote?meetingId=123")
        idle()
        // The web view is created after the URL is set and must already have loaded that URL.
        val webView = presenter.createWebView(fragment.requireContext())
        assertEquals("http://127.0.0.1:9/vote?meetingId=123", shadowOf(webView).lastLoadedUrl)

        // The bridge is looked up under the name the page calls it by and cast so its methods can
        // be called directly.
        val bridge = shadowOf(webView).getJavascriptInterface("MLAgent") as VoteFragment.VoteJsBridge
        assertEquals(2, bridge.getSelfRole())
        // This panel reports scan as false; the scan-vote page in WebActivityTest reports true.
        assertEquals("""{"scan":false}""", bridge.getVoteAggregateInfo())

        voteState.setVoteBodyInfo("""{"a":1}""")
        idle()
        // A body set in VoteState reaches the page as the raw JSON argument of window.poster.emit.
        assertEquals("""javascript:window.poster.emit({"a":1})""", shadowOf(webView).lastEvaluatedJavascript)

        fragment.mView.findViewById<View>(R.id.tvRefresh).performClick()
        assertEquals(1, refreshed)
        // onClose from the page must hide the panel by clearing the view state's vote flag.
        bridge.onClose()
        assertFalse(viewState.isShowVoteView)
    }

    @Test fun dataStatusFourShowsTheErrorLayout() {
        val fragment = open()
        // Data status 4 must show the error layout and hide the loading view.
        voteState.setVoteDataStatus(4)
        idle()
        assertEquals(View.VISIBLE, fragment.mView.findViewById<View>(R.id.errorLayout).visibility)
        assertEquals(View.GONE, fragment.mView.findViewById<View>(R.id.loadingView).visibility)
    }
}
