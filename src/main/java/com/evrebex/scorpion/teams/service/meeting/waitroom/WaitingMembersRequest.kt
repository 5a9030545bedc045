/*
 * Loads one page of up to 50 waiting members for the current meeting and session, starting at
 * service.nextPageJoinTime. It moves WaitRoomInfo's load state to LOADING, COMPLETE, ALL or ERROR.
 * A refresh restarts from join time 0 and replaces the shared list, and a load-more appends to it.
 * Paging state lives on the service, so each request continues where the previous response left
 * off.
 */
package com.evrebex.scorpion.teams.service.meeting.waitroom

import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.meeting.data.LoadState
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.synevel.logger.Logger

/**
 * 请求等候室成员
 * @property isRefresh Boolean
 */
internal class WaitingMembersRequest (
    private val service: MeetingWaitingRoomService,
    private val isRefresh: Boolean
): () -> Unit {
    override fun invoke() {
        Logger.warn(TAG, "getWaitingRoomMembers inside")
        if (isRefresh) {
            service.nextPageJoinTime = 0L
            service.hasMore = true
        }
        if (!service.netInfo.isNetworkAvailable) {
            // Offline on the first page sets ERROR, and shows the toast only if the state is
            // already ERROR. Offline on a later page shows the toast and sets COMPLETE, so the
            // rows already loaded stay.
            if (service.nextPageJoinTime == 0L) {
                // loading时断网仍然提示请求失败
                if (service.waitRoomInfo.getWaitLoadState() == LoadState.ERROR) {
                    ToastManager.show(service.mContext, service.mContext.getString(R.string.request_fail), ToastManager.ToastPosition.CENTER)
                } else {
                    service.waitRoomInfo.setWaitLoadState(LoadState.ERROR)
                }
            } else {
                ToastManager.show(service.mContext, service.mContext.getString(R.string.request_fail), ToastManager.ToastPosition.CENTER)
                service.waitRoomInfo.setWaitLoadState(LoadState.COMPLETE)
            }
            return
        }

        // Once the server has said no more pages, a load-more sends no request.
        if (!service.hasMore) {
            service.waitRoomInfo.setWaitLoadState(LoadState.COMPLETE)
            return
        }

        service.waitRoomInfo.setWaitLoadState(LoadState.LOADING)
        // Arguments are meeting uid, session id, starting join time and page size 50.
        service.mWaitingRoomEngine.requestWaitingRoomMembers(
            service.mMeetingInfo.conferenceInfo.meetingUid,
            service.mMeetingInfo.conferenceInfo.sessionId,
            service.nextPageJoinTime,
            50
        ).subscribe(
            {
                // The server's total replaces any count built up in the local join cache, so that
                // cache is emptied.
                service.waitingMembers.clear()
                service.waitRoomInfo.setWaitRoomTotal(it?.total ?: 0)
                service.hasMore = it?.hasMore ?: false
                // Example: a response with total 120 and hasMore true gives COMPLETE and the next
                // start time. The final page gives ALL, which lets MemberJoinAction append
                // directly. A null response gives total 0, hasMore false, ALL and start time 0.
                service.waitRoomInfo.setWaitLoadState(if (service.hasMore) LoadState.COMPLETE else LoadState.ALL)
                Logger.warn(TAG, "request waiting room members success nextPageInfo: $it")
                it?.waitingMembers?.let {members ->
                    if (isRefresh) {
                        // A refresh stores a new ArrayList copy instead of appending.
                        service.waitRoomInfo.setWaitingMembers(ArrayList(members))
                    } else {
                        service.waitRoomInfo.getWaitingMembers().addAll(members)
                    }
                }
                service.nextPageJoinTime = (it?.nextPageFirstJoinTime ?: 0L)
            },
            {
                Logger.debug(TAG, "request waiting room members error: $it")
                // Errors set ERROR on a refresh, otherwise show a toast and go back to COMPLETE.
                if (isRefresh) service.waitRoomInfo.setWaitLoadState(LoadState.ERROR)
                else {
                    ToastManager.show(service.mContext, service.mContext.getString(R.string.request_fail), ToastManager.ToastPosition.CENTER)
                    service.waitRoomInfo.setWaitLoadState(LoadState.COMPLETE)
                }
            }
        )
    }

    companion object {
        private const val TAG = "MeetingWaitingRoomService"
    }
}
