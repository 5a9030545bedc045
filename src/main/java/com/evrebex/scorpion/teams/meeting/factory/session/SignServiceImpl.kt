/*
 * Shows, refreshes and closes the in-meeting sign-in dialog and sends the local user's sign
 * request. Sign topic events, app foreground changes and sign status updates arrive on the main
 * thread and lead to either showSignAlert or resetSign. Both use the shared fields lastSignId,
 * dialogShowing and signDialog to track which sign is on screen. A tap on the dialog passes
 * through requestSign and SignRequestLambda to the sign engine, and SignApiResultHandler turns the
 * server's answer into a toast and possibly a reset. startServices must run first, because it
 * creates the engine and opens every subscription.
 */
package com.evrebex.scorpion.teams.meeting.factory.session

import android.content.Context
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.app.data.AppInfo
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState
import com.evrebex.scorpion.teams.dagger.app.data.ServerInitState
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.SignStateHolder
import com.evrebex.scorpion.teams.di.app.ActivityTracker
import com.evrebex.scorpion.teams.common.ObservableService
import com.evrebex.scorpion.teams.libs.ApiError
import com.evrebex.scorpion.teams.libs.meetingaggregateinfo.RunnableSign
import com.evrebex.scorpion.teams.libs.sign.SignEngine
import com.evrebex.scorpion.teams.libs.sign.SignEngineImpl
import com.evrebex.scorpion.teams.ui.dialog.sign.SignDialog
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.synevel.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.ScheduledExecutorService

class SignServiceImpl(
    serviceThread: ScheduledExecutorService,
    workerThread: ScheduledExecutorService,
    private val context: Context,
    private val appInfo: AppInfo,
    private val dialogInfo: DialogStore,
    private val signsInfo: SignStateHolder,
    private val netInfo: NetworkState,
    private val serverInfo: ServerInitState,
    internal val meetingInfo: MeetingStateStore,
    private val contextModule: ActivityTracker
) : ObservableService(serviceThread, workerThread), SignService {

    /**
     * Created in startServices; internal so SignRequestLambda can reach it, and the null-safe
     * calls skip all work before startup.
     */
    internal var signer: SignEngine? = null
    private var signDialog: SignDialog? = null
    /**
     * Records that a sign should be on screen, even while the app is in the background and no
     * dialog exists; the foreground handler reads it to restore the dialog.
     */
    private var dialogShowing = false
    /**
     * The sign id of the most recent alert; end, signed and status events only close the dialog
     * when their id matches it.
     */
    private var lastSignId = ""

    /**
     * Handed to the engine in startServices; by default it only logs the code and error.
     */
    private var errorHandler: (Int, ApiError) -> Unit = ServerErrorLogger::logServerError

    override fun startServices() {
        // The error handler is set before init; init runs only when server init info exists, so
        // otherwise the engine is created but never initialized.
        signer = SignEngineImpl().apply {
            setErrorHandler(this@SignServiceImpl.errorHandler)
            serverInfo.serverInitInfoEvent.serverInitInfo?.let {
                init(it.domain, serverInfo.accessToken, appInfo.httpDnsIp)
            }
        }

        // Inside with, unqualified names such as currentMeetingId and members resolve against
        // meetingInfo before this service.
        with(meetingInfo) {
            subscribe2(signsInfo.signBodyChanges.observeOn(AndroidSchedulers.mainThread())) {
                Logger.warn("SignServiceImpl", "signBodyInfo: $it")
                when (it.topic) {
                    "meeting.teams.sign.start" -> {
                        val body = it.body ?: return@subscribe2
                        val signId = body.getString("id").toString()
                        val meetingId = body.getString("meetingId").toString()
                        Logger.warn(
                            "SignServiceImpl",
                            "SIGN_START signId: $signId meetingId: $meetingId"
                        )
                        // A start event for another meeting is still filtered inside
                        // showSignAlert.
                        if (signId.isNotEmpty() && meetingId.isNotEmpty()) {
                            showSignAlert(meetingId, signId)
                        }
                    }

                    "meeting.teams.sign.end" -> {
                        val body = it.body ?: return@subscribe2
                        val signId = body.getString("id").toString()
                        val meetingId = body.getString("meetingId").toString()
                        Logger.warn(
                            "SignServiceImpl",
                            "SIGN_END mCurrentMeetingId: $currentMeetingId meetingId: $meetingId lastSignId: $lastSignId signId: $signId"
                        )
                        // Both ids must match the tracked meeting and the last alerted sign, so an
                        // end event for an older sign cannot close a newer dialog.
                        if (signId.isNotEmpty() && meetingId.isNotEmpty() && meetingId == currentMeetingId && signId == lastSignId) {
                            resetSign()
                        }
                    }

                    "meeting.teams.sign.signed" -> {
                        val body = it.body ?: return@subscribe2
                        val signId = body.getString("id").toString()
                        val meetingId = body.getString("meetingId").toString()
                        val signer = body.getMap("signer")
                        val userId = signer?.getString("userId")
                        // Finds the local participant, so that a sign from another member does not
                        // close this user's dialog.
                        val userinfo = members.find { m -> m.isSelf }
                        Logger.warn(
                            "SignServiceImpl",
                            "SIGN_SIGNED mCurrentMeetingId: $currentMeetingId meetingId: $meetingId lastSignId: $lastSignId signId: $signId"
                        )
                        // Only close the alert when the local user signed the current sign
                        if (userId != null && userinfo != null && signId.isNotEmpty() && meetingId.isNotEmpty() && meetingId == currentMeetingId && userId == userinfo.userId && signId == lastSignId) {
                            Logger.warn(
                                "SignServiceImpl",
                                "SIGN_SIGNED userId: $userId userinfo.userId: ${userinfo.userId}"
                            )
                            resetSign()
                        }
                    }
                }
            }

            subscribe2(contextModule.foregroundChanges().observeOn(AndroidSchedulers.mainThread())) {
                Logger.warn("SignServiceImpl", "isAppFront $it isDialogShow $dialogShowing")
                // On return to the foreground with a pending sign, the state is fetched again
                // rather than reusing the old dialog; in every other case the dialog is dropped,
                // but dialogShowing stays as it was.
                if (it && dialogShowing) {
                    refreshCurrentSign()
                } else {
                    signDialog?.dismissDialog()
                    signDialog = null
                }
            }

            subscribe2(signsInfo.signInfoChanges.observeOn(AndroidSchedulers.mainThread())) {
                Logger.warn("SignServiceImpl", "signsInfo meetingSignInfo $it")
                // Status updates carry no meeting id, so the currently tracked one is used.
                handleCheckSignResult(
                    currentMeetingId,
                    it.signing,
                    it.signed,
                    it.runnableSign
                )
            }
        }
    }

    private fun resetSign() {
        // Clears the flag and the dialog together, so a later foreground change will not bring the
        // dialog back.
        submitDelayed {
            dialogShowing = false
            signDialog?.dismissDialog()
            signDialog = null
        }
    }

    private fun refreshCurrentSign() {
        Logger.warn("SignServiceImpl", "refreshGetCurrentSign")
        submitBlocking {
            // With no tracked meeting there is nothing to query, so a meeting id is requested
            // instead and the sign stays unrefreshed.
            if (meetingInfo.currentMeetingId.isNotEmpty()) {
                signer?.getCurrentSign(
                    meetingInfo.currentMeetingId
                ) { id, signData ->
                    Logger.warn(
                        "SignServiceImpl",
                        "getCurrentSign id $id signData $signData"
                    )
                    // The server answer goes through the same decision as pushed status updates.
                    handleCheckSignResult(
                        id,
                        signData.signing,
                        signData.signed,
                        signData.runnableSign
                    )
                }
            } else {
                meetingInfo.setMeetingIdRequested(true)
            }
        }
    }

    override fun onStop(exitCode: Int) {
        Logger.warn("SignServiceImpl", "sign service stopped exitCode: $exitCode")
        resetSign()
    }

    private fun showSignAlert(meetingId: String, signId: String) {
        // Ignore signs that belong to another meeting than the tracked one
        if (meetingInfo.currentMeetingId.isEmpty()) {
            // The first sign seen sets the tracked meeting when none is known yet.
            meetingInfo.currentMeetingId = meetingId
        } else {
            if (meetingId != meetingInfo.currentMeetingId) return
        }
        // Skips an alert only when the same sign is already on screen. For example, with
        // lastSignId "s1" and the dialog showing, "s1" returns here but "s2" continues; "s1" also
        // continues if the dialog was dismissed or is null.
        if (signId != lastSignId || signDialog?.isShowing() != true) {
            lastSignId = signId
        } else {
            return
        }
        // The flag and the DialogStore entry are set even in the background, so the dialog can be
        // rebuilt when the app returns to the front.
        dialogShowing = true
        dialogInfo.showDialog(DialogStore.DialogType.ALERT_SIGN)
        if (!contextModule.isForeground) {
            return
        }
        submitDelayed {
            // Any earlier dialog is dismissed first, so at most one sign dialog is held.
            signDialog?.dismissDialog()
            signDialog = null
            // Blocks until activityChanges emits once; if get() yields null, no dialog is built
            // and the showDialog call on the next lines does nothing.
            val currentActivity = contextModule.activityChanges().blockingFirst().get()
            Logger.warn(
                "SignServiceImpl",
                "currentActivity showRecordingAlert: $currentActivity "
            )
            if (currentActivity != null) {
                signDialog = SignDialog(currentActivity) {
                    // The tap captures this alert's meeting and sign ids, not whatever is tracked
                    // when the request runs.
                    requestSign(meetingId, signId)
                }
            }
            signDialog?.showDialog()
        }
    }

    private fun requestSign(meetingId: String, signId: String) {
        // Without a network the user only gets a toast, and the dialog stays open for another try.
        if (!netInfo.isNetworkAvailable) {
            ToastManager.show(
                context,
                context.getString(R.string.network_fail),
                ToastManager.ToastPosition.CENTER
            )
            return
        }
        submitBlocking(SignRequestLambda(this, meetingId, signId))
    }

    private fun handleCheckSignResult(
        id: String,
        signing: Boolean,
        signed: Boolean,
        runnableSign: RunnableSign?
    ) {
        Logger.warn(
            "SignServiceImpl",
            "handleCheckSignResult id $id signing $signing signed $signed runnableSign $runnableSign"
        )
        // Each case, in order: not signing closes the dialog; signing and signed for the last
        // alerted sign also closes it; signing, not signed and with a runnable sign shows an alert
        // for that sign. Any other mix, such as signed for a different sign, changes nothing.
        when {
            !signing || (signing && signed && runnableSign?.id == lastSignId) -> resetSign()
            signing && !signed && runnableSign != null -> showSignAlert(id, runnableSign.id)
        }
    }

    /**
     * The sign request as a function object; it holds the service so it can reach signer and
     * meetingInfo when it runs.
     */
    internal class SignRequestLambda(
        val owner: SignServiceImpl,
        private val meetingId: String,
        private val signId: String
    ) : () -> Unit {

        override fun invoke() {
            // The meeting uid is read each time this runs, not when the lambda is built.
            owner.signer?.sign(
                owner.meetingInfo.conferenceInfo.meetingUid,
                meetingId,
                signId,
                SignApiResultHandler(this)
            )
        }
    }

    /**
     * Receives the engine's result for one sign request and reaches the service through
     * owner.owner.
     */
    internal class SignApiResultHandler(private val owner: SignServiceImpl.SignRequestLambda) :
        Function1<ApiError, Unit> {
        override fun invoke(result: ApiError) {
            Logger.warn("SignServiceImpl", "result: $result")
            when (result.code) {
                // Code 0 shows the success tip and closes the dialog.
                0 -> {
                    val tip = owner.owner.context.getString(R.string.tip_sign_success)
                    ToastManager.show(
                        owner.owner.context,
                        tip,
                        ToastManager.ToastPosition.CENTER
                    )
                    owner.owner.resetSign()
                }

                // sign already finished
                403104102 -> {
                    val tip = owner.owner.context.getString(R.string.tip_sign_finish)
                    ToastManager.show(
                        owner.owner.context,
                        tip,
                        ToastManager.ToastPosition.CENTER
                    )
                    owner.owner.resetSign()
                }

                // sign does not exist
                404104101 -> {
                    val tip = owner.owner.context.getString(R.string.tip_sign_not_exist)
                    ToastManager.show(
                        owner.owner.context,
                        tip,
                        ToastManager.ToastPosition.CENTER
                    )
                    owner.owner.resetSign()
                }

                else -> {
                    // Any other code shows the failure tip without resetting, so the dialog stays
                    // open for another try.
                    val tip = owner.owner.context.getString(R.string.tip_sign_fail)
                    ToastManager.show(
                        owner.owner.context,
                        tip,
                        ToastManager.ToastPosition.CENTER
                    )
                }
            }
        }
    }

    companion object
}
