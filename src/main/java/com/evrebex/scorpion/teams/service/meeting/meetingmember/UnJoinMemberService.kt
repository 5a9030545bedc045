/*
 * Keeps the paged list of session members who have not joined up to date in SessionMemberStore.
 * startServices gives CallEngine the error handler and, when present, the server domain and token.
 * It also registers for push events that add, remove or update single unjoined members, and
 * reloads page one whenever unJoinDataFetchedObservable emits true. getUnJoinMembers requests
 * PAGE_SIZE members per page and moves unJoinLoadType between LOADING, COMPLETE, ALL and ERROR.
 * currentPage acts as the shared cursor that each successful response advances. onStop removes the
 * member listener.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingmember

import android.content.Context
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.common.ObservableService
import com.evrebex.scorpion.teams.dagger.app.data.AppInfo
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState
import com.evrebex.scorpion.teams.dagger.app.data.ServerInitState
import com.evrebex.scorpion.teams.dagger.meeting.data.LoadState
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.SessionMember
import com.evrebex.scorpion.teams.dagger.meeting.data.SessionMemberStore
import com.evrebex.scorpion.teams.libs.ApiError
import com.evrebex.scorpion.teams.libs.call.CallEngine
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.synevel.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ScheduledExecutorService

/**
 * 未加入成员查询 和 其他会议成员事件监听相关 服务
 */
class UnJoinMemberService(
    private val mContext: Context,
    private val appInfo: AppInfo,
    serviceThread: ScheduledExecutorService,
    workerThread: ScheduledExecutorService,
    private val mMeetingEngine: IMeetingEngine,
    private val mCallEngine: CallEngine,
    private val mMeetingInfo: MeetingStateStore,
    private val memberInfo: SessionMemberStore,
    private val netInfo: NetworkState,
    private val serverInfo: ServerInitState
) : ObservableService(serviceThread, workerThread), UnJoinMemberQuery,
    IMeetingEngine.SessionMemberListener {
    /**
     * The shared handler only logs server errors, and it is handed to CallEngine on each start.
     */
    private var mServerErrorHandler: (Int, ApiError) -> Unit = ServerErrorHandler.instance
    /**
     * This is the next page to request, counted from 1. It resets to 1 on refresh and increases
     * only after a successful response.
     */
    private var currentPage = 1

    override fun startServices() {
        Logger.warn(TAG, "onResumed")
        mCallEngine.setErrorHandler(mServerErrorHandler)
        // Without server init info, init is skipped here.
        serverInfo.serverInitInfoEvent.serverInitInfo?.let {
            mCallEngine.init(it.domain, serverInfo.accessToken, appInfo.httpDnsIp)
        }
        mMeetingEngine.addSessionMemberListener(this)
        // Values are observed on the Android main thread, and a true value reloads page one with
        // an empty keyword.
        subscribe2(
            memberInfo.unJoinDataFetchedObservable.observeOn(AndroidSchedulers.mainThread()),
            { isGetUnJoinData: Boolean ->
                Logger.warn(TAG, " memberInfo isGetUnJoinData $isGetUnJoinData currentPage $currentPage")
                if (isGetUnJoinData) {
                    getUnJoinMembers(true, "")
                }
            }
        )
    }

    override fun onUnJoinMemberAdded(total: Int?, member: SessionMember) {
        Logger.verbose(TAG, "onMemberAbsent member: $member total $total")
        // A null total leaves the stored unJoinTotal as it was, while the member is still added.
        total?.let { memberInfo.unJoinTotal = it }
        memberInfo.addUnJoinMember(member)
    }

    override fun onUnJoinMemberRemoved(total: Int?, member: SessionMember) {
        Logger.verbose(TAG, "onMemberAttend member: $member total $total")
        total?.let { memberInfo.unJoinTotal = it }
        memberInfo.removeUnJoinMember(member)
    }

    override fun onUnJoinMemberUpdated(member: SessionMember) {
        Logger.verbose(TAG, "onMemberUpdate member: $member")
        memberInfo.updateUnJoinMember(member)
    }

    override fun onStop(exitCode: Int) {
        Logger.warn(TAG, "onPaused exitCode: $exitCode")
        // This stops the add, remove and update callbacks registered in startServices.
        mMeetingEngine.removeSessionMemberListener(this)
    }

    /**
     * isRefresh restarts paging from page one, and the keyword goes to the request unchanged.
     */
    override fun getUnJoinMembers(isRefresh: Boolean, keyword: String) {
        Logger.warn(
            TAG,
            "getUnJoinMembers sessionId: ${mMeetingInfo.conferenceInfo.sessionId} " +
                    "network: ${netInfo.isNetworkAvailable} " +
                    "isRefresh $isRefresh " +
                    "keyword $keyword"
        )

        if (isRefresh) {
            currentPage = 1
        }
        if (!netInfo.isNetworkAvailable) {
            // Offline on page one, the first attempt only sets ERROR; a repeat while the state is
            // already ERROR shows a toast instead.
            if (currentPage == 1) {
                if (memberInfo.unJoinLoadType == LoadState.ERROR) {
                    ToastManager.show(
                        mContext,
                        mContext.getString(R.string.request_fail),
                        ToastManager.ToastPosition.CENTER
                    )
                } else {
                    memberInfo.unJoinLoadType = LoadState.ERROR
                }
            } else {
                // Offline while loading a later page, it toasts and marks COMPLETE, so the pages
                // already loaded stay shown.
                ToastManager.show(
                    mContext,
                    mContext.getString(R.string.request_fail),
                    ToastManager.ToastPosition.CENTER
                )
                memberInfo.unJoinLoadType = LoadState.COMPLETE
            }
            return
        }
        // Paging stops once the next page would start past the known total. With a total of 120,
        // page 4 gives 150 > 120 and stops, while page 3 gives 100 and proceeds. A total of 0
        // never stops here.
        if (memberInfo.unJoinTotal > 0 && (currentPage - 1) * PAGE_SIZE > memberInfo.unJoinTotal) {
            memberInfo.unJoinLoadType = LoadState.COMPLETE
            return
        }
        // The state is set to LOADING before the request is submitted.
        memberInfo.unJoinLoadType = LoadState.LOADING
        submitBlocking {
            mCallEngine.getUnJoinMembers(
                mMeetingInfo.conferenceInfo.sessionId,
                mMeetingInfo.conferenceInfo.meetingUid,
                currentPage,
                PAGE_SIZE,
                keyword
            )
                .subscribe({ result ->
                    memberInfo.unJoinTotal = result.total
                    // currentPage still holds the page just fetched. With a total of 90, page 2
                    // gives 100 >= 90 and sets ALL, while page 1 gives 50 and sets COMPLETE.
                    memberInfo.unJoinLoadType = if (currentPage * PAGE_SIZE >= memberInfo.unJoinTotal) {
                        LoadState.ALL
                    } else {
                        LoadState.COMPLETE
                    }
                    Logger.warn(TAG, "getSessionMembers success: result: $result")
                    if (isRefresh) {
                        // A refresh replaces the list with a new list holding this page, while
                        // later pages are appended.
                        memberInfo.setSessionMembers(CopyOnWriteArrayList(result.data))
                    } else {
                        memberInfo.addUnJoinMembers(result.data)
                    }
                    // The increment comes after the state check above, so that check uses the page
                    // just fetched.
                    currentPage++
                }, { error ->
                    Logger.debug(TAG, "getSessionMembers error $error ")
                    // A failed first page shows the error state; a later one toasts and keeps the list.
                    if (currentPage == 1) {
                        memberInfo.unJoinLoadType = LoadState.ERROR
                    } else {
                        ToastManager.show(
                            mContext,
                            mContext.getString(R.string.request_fail),
                            ToastManager.ToastPosition.CENTER
                        )
                        memberInfo.unJoinLoadType = LoadState.COMPLETE
                    }
                })
        }
    }

    override val priority: Int
        get() = 250

    companion object {
        internal const val TAG = "UnJoinMemberService"
        /**
         * This page size is sent with each request and used in both paging checks.
         */
        private const val PAGE_SIZE = 50
    }
}
