/*
 * Keeps the meeting, sign, banner, waiting-room and vote stores in step with aggregate meeting
 * data queried through MeetingAggregateInfoEngine. On start it registers an error handler with the
 * engine, initializes the engine when server init info is present, and subscribes to two
 * observables. Each conference info emission, delayed by 1.5 seconds, and each true meeting-id
 * request trigger a query by the current session id. The query callback then writes its results
 * into the injected stores.
 */
package com.evrebex.scorpion.teams.aggregate.di

import com.evrebex.scorpion.teams.dagger.app.data.AppInfo
import com.evrebex.scorpion.teams.dagger.app.data.ServerInitState
import com.evrebex.scorpion.teams.dagger.meeting.data.BannerStore
import com.evrebex.scorpion.teams.dagger.meeting.data.DisplayMode
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.SignStateHolder
import com.evrebex.scorpion.teams.dagger.meeting.data.VoteState
import com.evrebex.scorpion.teams.dagger.user.WaitRoomInfo
import com.evrebex.scorpion.teams.common.ObservableService
import com.evrebex.scorpion.teams.libs.ApiError
import com.evrebex.scorpion.teams.libs.meetingaggregateinfo.MeetingAggregateInfoEngine
import com.evrebex.scorpion.teams.util.PrefsUtils
import com.evrebex.scorpion.teams.util.StoragePaths
import com.synevel.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class MeetingAggregateInfoServiceImpl constructor(
    serviceThread: ScheduledExecutorService,
    workerThread: ScheduledExecutorService,
    private val appInfo: AppInfo,
    private val meetingInfo: MeetingStateStore,
    private val serverInfo: ServerInitState,
    private val signsInfo: SignStateHolder,
    private val mlBannerInfo: BannerStore,
    private val waitRoomInfo: WaitRoomInfo,
    private val voteInfo: VoteState,
    private val mMeetingAggregateInfoEngine: MeetingAggregateInfoEngine
) : ObservableService(serviceThread, workerThread),
    MeetingAggregateInfoService {

    /**
     * The default handler only logs at verbose level, so engine errors change no store state here.
     */
    private var mErrorHandler: (code: Int, error: ApiError) -> Unit = { code, error ->
        Logger.verbose(TAG, "mErrorHandler code: $code error:$error")
    }

    /**
     * Reads the session id when the query is built, so a later fetch uses whatever conference info
     * is current at that time.
     */
    private fun fetchMeetingAggregateInfo() {
        Logger.warn(TAG, "getMeetingAggregateInfoBySessionId ")
        submitBlocking {
            mMeetingAggregateInfoEngine.queryMeetingAggregateInfo(
                meetingInfo.conferenceInfo.sessionId
            ) {
                meetingInfo.currentMeetingId = it.meetingId
                // This is true only when costType equals 1; a missing onlineMeetingInfo,
                // benefitInfo or costType compares as null and yields false.
                val showSpotlight = it.onlineMeetingInfo?.benefitInfo?.costType == 1
                meetingInfo.isSpotlight = showSpotlight
                if (StoragePaths.isStandard()) {
                    val self = meetingInfo.members.firstOrNull { member -> member.isSelf }
                    // isSpotlight was assigned just above, so a false costType check makes
                    // isChairman false whatever the self member's role is.
                    val isChairman = meetingInfo.isSpotlight
                        && self != null
                        && self.getRole().type == 1

                    // The preference defaults to true when it has never been stored.
                    val needShowScam = PrefsUtils.getBoolean(NEED_SHOW_SCAM, true)

                    // This only moves DEFAULT to SHOW, so a status already set elsewhere survives
                    // repeated fetches.
                    if (isChairman.not() && needShowScam && meetingInfo.scamShowStatus == DisplayMode.DEFAULT) {
                        meetingInfo.scamShowStatus = DisplayMode.SHOW
                    }
                }
                // Sign info is replaced only when the response carries it; otherwise the earlier
                // value stays.
                it.signInfo?.let { it1 -> signsInfo.setSignInfo(it1) }
                // Visibility is false when any link in the banner chain is missing. bannerInfo is
                // assigned even when it is null, which clears a previous banner.
                mlBannerInfo.setBannerVisible(
                    it.onlineMeetingInfo?.banner?.bannerEnabled == true
                )
                mlBannerInfo.bannerInfo =
                    it.onlineMeetingInfo?.banner?.bannerInfo

                // A response without waiting room data resets the total to 0 rather than keeping
                // the old count.
                waitRoomInfo.setWaitRoomTotal(
                    it.onlineMeetingInfo?.waitingRoom?.total ?: 0
                )
                // The whole vote update is skipped when the response has no vote info, so the
                // earlier vote state stays.
                it.voteInfo?.apply {
                    voteInfo.setVoted(voted)
                    voteInfo.setVoting(voting)
                    // With no runnableVote the total becomes 0 and the title becomes empty.
                    voteInfo.setVoteTotal(runnableVote?.voteTotal ?: 0)
                    voteInfo.currentVoteTitle = runnableVote?.id ?: ""
                    // The check runs after the new voting flag has been written, so a response
                    // that reports no active vote ends by calling reset.
                    if (voteInfo.isVoting.not()) {
                        voteInfo.reset()
                    }
                }
            }
        }
    }

    override fun startServices() {
        mMeetingAggregateInfoEngine.setErrorHandler(mErrorHandler)

        // This local shadows the constructor property, so the access token has to be read through
        // the qualified this reference.
        val serverInfo = serverInfo.serverInitInfoEvent.serverInitInfo
        if (serverInfo != null) {
            // When the init info is null, the engine is not initialized, but both subscriptions
            // below are still made.
            mMeetingAggregateInfoEngine.initialize(
                serverInfo.domain,
                this@MeetingAggregateInfoServiceImpl.serverInfo.accessToken,
                appInfo.httpDnsIp
            )
        }

        // Each conference info emission waits 1500 ms and then fetches on the Android main thread.
        subscribe2(meetingInfo.conferenceInfoObservable.delay(1500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())) {
                Logger.warn(TAG, "conferenceInfoObservable: $it")

                fetchMeetingAggregateInfo()
            }

        subscribe2(meetingInfo.meetingIdRequestObservable.observeOn(AndroidSchedulers.mainThread())) {
                Logger.warn(TAG, "isGetMeetingIdObservable: $it")
                // False emissions are only logged and start no query.
                if (it) {
                    fetchMeetingAggregateInfo()
                }
            }

    }

    /**
     * Stopping only logs here.
     */
    override fun onStop(reason: Int) {
        Logger.warn(TAG, "meeting aggregate info service stopped")
    }

    companion object {
        private const val TAG = "MeetingAggregateInfoServiceImpl"
        private const val NEED_SHOW_SCAM = "isNeedShowScam"
    }
}
