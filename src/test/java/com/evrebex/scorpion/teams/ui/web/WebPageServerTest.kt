/*
 * Runs the scan-vote page against the real WebServiceImpl and a local meeting API server, with the
 * test Application injecting the companion's presenter into WebActivity. The service is started
 * first, then the presenter and activity are built on the same stores. The test polls until the
 * web view has loaded a URL, then checks both that URL and the request path the server received.
 */
package com.evrebex.scorpion.teams.ui.web

import android.app.Application
import android.os.Looper
import android.webkit.WebView
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.appfactory.WebServiceImpl
import com.evrebex.scorpion.teams.dagger.app.data.AppInfo
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState
import com.evrebex.scorpion.teams.dagger.app.data.ScanVoteState
import com.evrebex.scorpion.teams.dagger.app.data.ServerInitInfo
import com.evrebex.scorpion.teams.dagger.app.data.ServerInitInfoEvent
import com.evrebex.scorpion.teams.dagger.app.data.ServerInitState
import com.evrebex.scorpion.teams.dagger.app.data.VoteStore
import com.evrebex.scorpion.teams.libs.MeetingApiServer
import com.evrebex.scorpion.teams.libs.vote.network.VotePayload
import com.evrebex.scorpion.teams.libs.web.WebEngineImpl
import com.evrebex.scorpion.teams.ui.base.Presenter
import dagger.Lazy
import dagger.android.AndroidInjector
import dagger.android.HasAndroidInjector
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The scan-vote page asks the local meeting API for the vote link of the scanned payload and loads it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = WebPageServerTest.App::class)
class WebPageServerTest {
    class App : Application(), HasAndroidInjector {
        override fun androidInjector() = AndroidInjector<Any> { (it as WebActivity).mInternal = Lazy<Presenter<WebPageView>> { presenter } }
    }

    companion object {
        lateinit var presenter: WebPresenter
    }

    /**
     * The server is built with "ac", the same value set as the access token below.
     */
    private val server = MeetingApiServer("ac").start()
    /**
     * One single-thread executor fills both executor slots of WebServiceImpl, so its background
     * work runs in order on one thread; tearDown stops it.
     */
    private val executor = Executors.newSingleThreadScheduledExecutor()

    @After fun tearDown() {
        executor.shutdownNow()
        server.shutdown()
    }

    @Test fun theScannedVoteLinkComesFromTheServer() {
        val webInfo = VoteStore()
        val qrcodeInfo = ScanVoteState().apply { votePayload = VotePayload("m1", "v7") }
        val serverInfo = ServerInitState().apply {
            serverInitInfoEvent = ServerInitInfoEvent(ServerInitInfo(server.baseUrl, "secret", "auth"))
            accessToken = "ac"
        }
        // The network state is marked available and the server info points at the local server, so
        // the vote link request goes out over HTTP.
        val service = WebServiceImpl(RuntimeEnvironment.getApplication(), executor, executor, WebEngineImpl(), AppInfo(), serverInfo,
            webInfo, NetworkState().apply { isNetworkAvailable = true }, qrcodeInfo)
        service.onStart()
        shadowOf(Looper.getMainLooper()).idle()
        presenter = WebPresenter(webInfo, qrcodeInfo, service)
        val activity = Robolectric.buildActivity(WebActivity::class.java).setup().get()

        val webView = activity.findViewById<WebView>(R.id.webView)
        // Polls for up to 5 seconds, idling the main looper between 10 ms sleeps, because the
        // reply comes back on the executor thread; lastLoadedUrl stays null until it lands.
        val end = System.currentTimeMillis() + 5000
        while (shadowOf(webView).lastLoadedUrl == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        org.junit.Assert.assertTrue(shadowOf(webView).lastLoadedUrl!!.endsWith("meetingId=m1&voteId=v7"))
        // The server's first request must be the identities link call; the leading slash and any
        // query string are dropped before comparing.
        assertEquals("room/api/user/identities/link", server.takeRequest().path!!.trimStart('/').substringBefore('?'))
    }
}
