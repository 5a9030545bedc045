/*
 * Drives the scan-vote WebActivity under a test Application whose injector gives it the presenter
 * from the companion, so open must set that field before building the activity. The presenter
 * works on a real VoteStore and a ScanVoteState primed with payload m1/v7, and its vote URL
 * service only records requests. Tests set store values and check the request list, the web view's
 * loads and scripts, the MLAgent bridge and the loading and error layouts.
 */
package com.evrebex.scorpion.teams.ui.web

import android.app.Application
import android.os.Looper
import android.view.View
import android.webkit.WebView
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.appfactory.VoteUrlService
import com.evrebex.scorpion.teams.dagger.app.data.ScanVoteState
import com.evrebex.scorpion.teams.dagger.app.data.VoteStore
import com.evrebex.scorpion.teams.libs.vote.network.VotePayload
import com.evrebex.scorpion.teams.ui.base.Presenter
import dagger.Lazy
import dagger.android.AndroidInjector
import dagger.android.HasAndroidInjector
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The scan-vote page with its presenter injected as the app component does; the vote link service records its calls. */
@RunWith(RobolectricTestRunner::class)
@Config(application = WebActivityTest.App::class)
class WebActivityTest {
    class App : Application(), HasAndroidInjector {
        override fun androidInjector() = AndroidInjector<Any> { (it as WebActivity).mInternal = Lazy<Presenter<WebPageView>> { presenter } }
    }

    companion object {
        lateinit var presenter: WebPresenter
    }

    private val requested = mutableListOf<VotePayload>()
    private val webInfo = VoteStore()
    /**
     * The payload and the scan flag are set before open, so starting the activity must request
     * exactly this payload.
     */
    private val qrcodeInfo = ScanVoteState().apply { votePayload = VotePayload("m1", "v7"); setScanVoteCode(true) }

    private fun open(): WebActivity {
        presenter = WebPresenter(webInfo, qrcodeInfo, object : VoteUrlService {
            override fun requestVoteUrl(payload: VotePayload) { requested += payload }
            override fun onStart() {}
            override fun stop(errCode: Int) {}
        })
        return Robolectric.buildActivity(WebActivity::class.java).setup().get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test fun requestsTheScannedVoteLoadsItsPageAndClosesFromThePage() {
        val activity = open()
        // Opening the activity alone sends one request.
        assertEquals(listOf(VotePayload("m1", "v7")), requested)

        webInfo.setVoteUrl("http://127.0.0.1:9/vote?meetingId=m1&voteId=v7")
        idle()
        val webView = activity.findViewById<WebView>(R.id.webView)
        assertEquals("http://127.0.0.1:9/vote?meetingId=m1&voteId=v7", shadowOf(webView).lastLoadedUrl)

        webInfo.setVoteBodyInfo("""{"a":1}""")
        idle()
        // Unlike the vote panel, which emits the raw JSON, this page wraps the body in JSON.parse;
        // only the prefix is checked.
        assertTrue(shadowOf(webView).lastEvaluatedJavascript.startsWith("javascript:window.poster.emit(JSON.parse("))

        val bridge = shadowOf(webView).getJavascriptInterface("MLAgent") as WebActivity.JsBridge
        assertEquals("""{"scan":true}""", bridge.getVoteAggregateInfo())
        // onClose must finish the activity, clear the scan flag and set the data status to 1.
        bridge.onClose()
        assertTrue(activity.isFinishing)
        assertFalse(qrcodeInfo.isScanVoteCodeValue)
        assertEquals(1, webInfo.getVoteDataStatusValue())
    }

    @Test fun backAfterALinkInThePageGoesBackAndKeepsThePageOpen() {
        val activity = open()
        val webView = activity.findViewById<WebView>(R.id.webView)
        // With the shadow reporting history, back must call goBack once and leave the activity
        // open.
        shadowOf(webView).setCanGoBack(true)
        activity.findViewById<View>(R.id.tvBack).performClick()
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertFalse(activity.isFinishing)
    }

    @Test fun refreshAsksAgainAndTheDataStatusSwitchesLoadingAndError() {
        val activity = open()
        activity.findViewById<View>(R.id.tvRefresh).performClick()
        // The request sent at open plus the one from refresh make two.
        assertEquals(2, requested.size)

        // Status 2 must show the loading view and hide the error layout; status 4 swaps them.
        webInfo.setVoteDataStatus(2)
        idle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.loadingView).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.errorLayout).visibility)
        webInfo.setVoteDataStatus(4)
        idle()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loadingView).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.errorLayout).visibility)
    }
}
