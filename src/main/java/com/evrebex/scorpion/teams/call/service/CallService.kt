/*
 * Implements CallApi by forwarding limit fetches, cancellations and call requests to CallEngine
 * inside submitBlocking blocks. getCallLimit writes the fetched limit into CallLimitStore, and
 * addCalls reads whatever limit that store holds at the moment it is called, so the limit should
 * be fetched before contacts are added. Requests over the limit never reach the engine; they
 * produce a toast instead. The lifecycle hooks only log.
 */
package com.evrebex.scorpion.teams.call.service

import android.content.Context
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.user.UserState
import com.evrebex.scorpion.teams.call.model.CallLimitStore
import com.evrebex.scorpion.teams.libs.call.CallEngine
import com.evrebex.scorpion.teams.libs.call.model.CallMemberInfo
import com.evrebex.scorpion.teams.libs.call.model.CallRequest
import com.evrebex.scorpion.teams.libs.call.model.CancelCallByIdsPayload
import com.evrebex.scorpion.teams.common.ObservableService
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.synevel.logger.Logger
import java.util.concurrent.ScheduledExecutorService

class CallService(
    private val appContext: Context,
    serviceThread: ScheduledExecutorService,
    workerThread: ScheduledExecutorService,
    private val callEngine: CallEngine,
    private val callInfo: CallLimitStore,
    private val userInfo: UserState
) : ObservableService(serviceThread, workerThread), CallApi {

    companion object {
        private const val TAG = "CallService"
    }

    override fun startServices() {
        Logger.warn(TAG, "CallService onResumed")
    }

    override fun onStop(taskFlow: Int) {
        Logger.warn(TAG, "CallService onPaused $taskFlow")
    }

    /**
     * A null result from the engine leaves the previously stored limit unchanged.
     */
    override fun getCallLimit(meetingId: String) {
        Logger.warn(TAG, "getCallLimit")
        this.submitBlocking {
            callEngine.getCallLimit(meetingId)?.let {
                callInfo.setLimit(it)
            }
        }
    }

    override fun cancelCallByIds(endpointId: String, sessionId: String, ids: Array<String>) {
        val cancelCallByIdsPayload = CancelCallByIdsPayload(ids, sessionId)
        Logger.warn(TAG, "cancelRequestByIds endpointId = $endpointId cancelCallByIdsPayload: $cancelCallByIdsPayload")
        this.submitBlocking {
            callEngine.cancelCallRequestByIds(endpointId, cancelCallByIdsPayload)
        }
    }

    override fun addCalls(addCalls: List<CallMemberInfo>, meetingId: String) {
        Logger.verbose(TAG, "addCallRequest size: ${addCalls.size}")
        // An empty list returns here, with no toast and no request.
        if (addCalls.isEmpty()) return
        // With a stored limit of 5, six contacts show the toast and send nothing, while exactly
        // five go on to the request.
        if (addCalls.size > callInfo.getLimit().limit) {
            ToastManager.show(
                appContext, buildLimitTip(), ToastManager.ToastPosition.CENTER
            )
            return
        }
        this.submitBlocking {
            // The list is copied into an ArrayList to match sendCallRequest's parameter, which
            // then turns it into an array.
            sendCallRequest(meetingId, addCalls.toCollection(ArrayList()))
        }
    }

    /**
     * Each branch loads a string resource and fills its placeholder with the stored limit number.
     */
    private fun buildLimitTip(): String {
        var mCallTip = appContext.getString(R.string.free_call_contact_limit_tip)
        mCallTip = mCallTip.format(callInfo.getLimit().limit)
        // The free tip is the default; cost type 2 switches to the paid tip
        if (callInfo.getLimit().costType == 2) {
            mCallTip = appContext.getString(R.string.pay_call_contact_limit_tip)
            mCallTip = mCallTip.format(callInfo.getLimit().limit)
        }
        return mCallTip
    }

    /**
     * The nickname and avatar are read from UserState when the request is built, not when addCalls
     * is called.
     */
    private fun sendCallRequest(meetingId: String, addCalls: ArrayList<CallMemberInfo>) {
        callEngine.callRequest(
            CallRequest(
                meetingId,
                "teams.meeting.roomcode",
                "",
                userInfo.nickname,
                userInfo.avatar,
                addCalls.toTypedArray(),
                2
            )
        )
    }

}
