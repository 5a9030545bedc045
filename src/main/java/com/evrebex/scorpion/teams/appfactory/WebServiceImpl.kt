/*
 * Fetches a vote URL from the server and publishes it, along with a request status, into the vote
 * store. Starting the service subscribes to server init info. Each such event sets the base URL
 * and initialises the web engine. Starting also installs an error handler that marks the status as
 * failed. A vote URL request checks the network, clears the stored URL and resets a failed status.
 * It then runs the engine call through submitBlocking and resolves the returned URL against the
 * base URL.
 */
package com.evrebex.scorpion.teams.appfactory

import android.content.Context
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.common.ObservableService
import com.evrebex.scorpion.teams.dagger.app.data.AppInfo
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState
import com.evrebex.scorpion.teams.dagger.app.data.ScanVoteState
import com.evrebex.scorpion.teams.dagger.app.data.ServerInitState
import com.evrebex.scorpion.teams.dagger.app.data.VoteStore
import com.evrebex.scorpion.teams.libs.ApiError
import com.evrebex.scorpion.teams.libs.vote.network.VotePayload
import com.evrebex.scorpion.teams.libs.web.WebEngine
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.evrebex.scorpion.teams.util.StringUtils
import com.synevel.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.ScheduledExecutorService

class WebServiceImpl(
    private val context: Context,
    serviceThread: ScheduledExecutorService,
    workerThread: ScheduledExecutorService,
    private val webEngine: WebEngine,
    private val appInfo: AppInfo,
    private val serverInfo: ServerInitState,
    private val webInfo: VoteStore,
    private val netInfo: NetworkState,
    private val qrcodeInfo: ScanVoteState,
) : ObservableService(serviceThread, workerThread), VoteUrlService {

    /**
     * Domain from the latest server init info; empty until an event with non-null info arrives.
     */
    private var baseUrl = ""

    /**
     * Installed on the web engine in startServices, so any engine error moves the status to the
     * failed value that requestVoteUrl later resets.
     */
    private var mWebErrorHandler: (Int, ApiError) -> Unit = { code, error ->
        Logger.warn(TAG_NAME, "mWebErrorHandler code: $code error:$error")
        // status 4: the vote URL request failed
        webInfo.setVoteDataStatus(4)
    }

    override fun startServices() {
        // Each event is handled on the main thread; events whose serverInitInfo is null leave
        // baseUrl and the engine untouched.
        subscribe2(serverInfo.serverInitInfoStream.observeOn(AndroidSchedulers.mainThread())) { event ->
            Logger.warn(
                TAG_NAME,
                "serverInfo serverInitInfo ${event.serverInitInfo?.domain}"
            )
            event.serverInitInfo?.let { info ->
                baseUrl = info.domain
                webEngine.init(info.domain, appInfo.httpDnsIp)
            }
        }
        webEngine.setErrorHandler(mWebErrorHandler)
    }

    override fun onStop(clearCause: Int) {

    }


    /**
     * The request is built from the payload held by qrcodeInfo, and nothing is sent when that is
     * null; the argument is used in the log line.
     */
    override fun requestVoteUrl(payload: VotePayload) {
        Logger.warn(TAG_NAME, "getVoteUrl payload ${payload.voteId}")
        if (netInfo.isNetworkAvailable) {
            webInfo.setVoteUrl("")
            // reset a failed status before requesting again
            if (webInfo.getVoteDataStatusValue() == 4) {
                webInfo.setVoteDataStatus(2)
            }
            val votePayload = qrcodeInfo.votePayload
            if (votePayload == null) return
            submitBlocking { ->
                val result = webEngine.getVoteUrl(serverInfo.accessToken, votePayload)
                // status 3: the vote URL request has returned
                webInfo.setVoteDataStatus(3)
                // The status is already 3 when result is null; the URL is stored only for a
                // non-null result.
                result?.let {
                    webInfo.setVoteUrl(StringUtils.resolveUrl(baseUrl, it.url))
                }
            }
        } else {//网络异常
            // Without a network, no request is made and the stored URL and status are left as they
            // were.
            ToastManager.show(
                context,
                context.getString(R.string.network_fail),
                ToastManager.ToastPosition.CENTER
            )
        }
    }


    companion object {
        private const val TAG_NAME = "WebService"
    }
}
