/*
 * Fetches a vote page URL through the vote engine and publishes it, together with its timing, into
 * the shared VoteState. startServices must run first: it registers for connection events,
 * initialises the engine with the server domain and installs the error handler. startVote clears
 * the URL, chooses either the detail or the plain fetch, and runs it through submitBlocking. The
 * error handler marks status 4, and the next startVote turns that into 2 before retrying. A
 * reconnect writes an onReinit payload into the vote body, and refresh repeats the last startVote
 * with the same edit flag.
 */
package com.evrebex.scorpion.teams.meeting.factory.vote

import com.evrebex.scorpion.teams.dagger.app.data.AppInfo
import com.evrebex.scorpion.teams.dagger.app.data.ServerInitState
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.VoteState
import com.evrebex.scorpion.teams.common.ObservableService
import com.evrebex.scorpion.teams.libs.ApiError
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.evrebex.scorpion.teams.libs.vote.VoteEngine
import com.evrebex.scorpion.teams.libs.vote.network.UrlRequestPayload
import com.evrebex.scorpion.teams.util.JsonUtils
import com.evrebex.scorpion.teams.util.StringUtils
import com.fenranor.maxme.model.MaxMediaType
import com.synevel.logger.Logger
import java.util.concurrent.ScheduledExecutorService

/**
 * 功能描述:
 * 1. 拉取投票 URL.
 * 2. 获取投票详情 URL.
 */
class VoteService(serviceThread: ScheduledExecutorService,
                  workerThread: ScheduledExecutorService,
                  private val voteEngine: VoteEngine,
                  private val appInfo: AppInfo,
                  private val serverInfo: ServerInitState,
                  private val voteInfo: VoteState,
                  private val meetingInfo: MeetingStateStore,
                  private val mMeetingEngine: IMeetingEngine) :
    ObservableService(serviceThread, workerThread),
    VoteView, IMeetingEngine.ConnectionListener {

    /**
     * 上次 startVote 的参数，refresh 时复用
     */
    private var refreshing: Boolean = false

    /**
     * Used as the base for resolving returned URLs; set only when startServices finds server init
     * info.
     */
    private var domain = ""

    override fun startServices() {
        // Connection events are heard only between startServices and onStop.
        mMeetingEngine.addConnectionListener(this)
        // With no server init info, the engine is not initialised and domain keeps its initial
        // value.
        serverInfo.serverInitInfoEvent.serverInitInfo?.let {
            domain = it.domain
            voteEngine.init(it.domain, appInfo.httpDnsIp)
        }
        voteEngine.setErrorHandler(mServerErrorHandler)
    }

    override fun startVote(edit: Boolean) {
        voteInfo.setVoteUrl("")
        // Remembered so that refresh() repeats the same kind of request.
        refreshing = edit
        // Only status 4, which the error handler sets, is moved to 2 before the new request; any
        // other status is left as it is.
        if (voteInfo.voteDataStatus == 4) {
            voteInfo.setVoteDataStatus(2)
        }
        submitBlocking {
            // The detail URL is used only when a title exists and edit is true. For example,
            // edit=true with an empty title falls back to getVoteUrl.
            val result = if (voteInfo.currentVoteTitle.isNotEmpty() && edit) {
                voteEngine.getVoteDetailUrl(serverInfo.accessToken,
                    meetingInfo.currentMeetingId,
                    voteInfo.currentVoteTitle)
            } else {
                voteEngine.getVoteUrl(serverInfo.accessToken, meetingInfo.currentMeetingId)
            }
            // A null result leaves the URL empty, since it was cleared above, and leaves the
            // status unchanged.
            result?.let {
                voteInfo.setVoteDataStatus(3)
                voteInfo.setVoteUrl(StringUtils.resolveUrl(domain, it.url))
                // expireIn is stored as the start time and expireTime as the end time.
                voteInfo.setVoteStartTime(it.expireIn)
                voteInfo.setVoteEndTime(it.expireTime)
            }
        }
    }

    override fun onStop(reason: Int) {
        mMeetingEngine.removeConnectionListener(this)
    }

    /**
     * 会议重连时，发送 onReinit 通知投票页重新初始化
     */
    override fun onConnect(type: MaxMediaType) {
        Logger.warn(TAG, "onConnect ")
        super<IMeetingEngine.ConnectionListener>.onConnect(type)
        voteInfo.setVoteBodyInfo(
            JsonUtils.toJson(UrlRequestPayload("onReinit", NoopLambda,
                ts = System.currentTimeMillis())).toString())
    }

    companion object {
        private const val TAG = "VoteService"
    }

    override fun refresh() {
        // Before any startVote call, refreshing is false, so the plain vote URL is fetched.
        startVote(refreshing)
    }

    /**
     * 投票错误处理
     */
    private var mServerErrorHandler: (Int, ApiError) -> Unit = { code: Int, error: ApiError ->
        Logger.warn(TAG, "mServerErrorHandler code: $code error:$error")
        voteInfo.setVoteDataStatus(4)
    }
}
