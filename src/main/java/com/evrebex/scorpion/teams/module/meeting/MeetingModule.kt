/*
 * Carries meeting socket messages and dialog requests from the JavaScript side into native meeting
 * state. receiveMessage routes each topic: sign topics go to the local data source, and vote
 * topics either run through handleVoteData while the user is in a meeting or are only wrapped by
 * translateVoteBodyInfo and saved to app preferences. handleVoteData updates vote flags in the
 * meeting data component, shows toasts and stores the same wrapped payload there.
 * showAudioMutedSheet hands AutoMuteDialogTask to the main thread, and the mJoinAutoMuteDialog
 * field is the state that task and JoinAutoMuteCallback share.
 */
package com.evrebex.scorpion.teams.module.meeting

import com.evrebex.scorpion.teams.base.MeetingActivityState
import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.dagger.meeting.data.SignBodyInfo
import com.evrebex.scorpion.teams.dagger.meeting.data.VoteBean
import com.evrebex.scorpion.teams.dagger.meeting.data.VoteOperator
import com.evrebex.scorpion.teams.libs.vote.network.UrlRequestPayload
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.ui.automute.JoinAutoMuteDialog
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.evrebex.scorpion.teams.util.JsonUtils
import com.evrebex.scorpion.teams.util.ReadableConverter
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.google.gson.GsonBuilder
import com.synevel.logger.Logger
import org.json.JSONObject
import io.reactivex.android.schedulers.AndroidSchedulers

class MeetingModule(val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    /**
     * The dotted strings are the socket topics matched in receiveMessage, and the on* names are
     * the action strings written into stored vote payloads.
     */
    companion object {
        private const val NAME = "ScheduleMeetingModule"
        private const val SIGN_START = "meeting.teams.sign.start"
        private const val SIGN_END = "meeting.teams.sign.end"
        private const val SIGN_SIGNED = "meeting.teams.sign.signed"
        private const val VOTE_START = "meeting.teams.vote.start"
        private const val VOTE_END = "meeting.teams.vote.end"
        private const val VOTE_SHARE = "meeting.teams.vote.share"
        private const val MEMBER_VOTE = "meeting.teams.vote.vote"
        private const val VOTE_START_JS = "onVoteStart"
        private const val VOTE_END_JS = "onVoteEnd"
        private const val VOTE_SHARE_JS = "onVoteResultShare"
        private const val MEMBER_VOTE_JS = "onMemberVote"
    }

    /**
     * Set by AutoMuteDialogTask on the main thread and cleared by JoinAutoMuteCallback after
     * dismissal; a second dialog request replaces the reference, so only the latest dialog is
     * reachable.
     */
    @JvmField
    var mJoinAutoMuteDialog: JoinAutoMuteDialog? = null

    /**
     * Topics outside the listed constants are logged and otherwise ignored.
     */
    @ReactMethod
    fun receiveMessage(topic: String, body: ReadableMap) {
        Logger.verbose(NAME, "receive meeting socket message, topic: $topic, body: $body")
        when (topic) {
            // The sign topics are stored whatever the meeting state is; with no meeting component
            // the safe-call chain skips the store.
            SIGN_START, SIGN_END, SIGN_SIGNED -> {
                val signBodyInfo = SignBodyInfo(topic, body)
                MeetingGraph.meetingComponent?.getLocalDataSource()?.setSignBody(signBodyInfo)
            }
            VOTE_START -> {
                // Outside a meeting no toast is shown and the vote state is left alone. Only the
                // latest payload is kept in preferences, so a later vote message replaces an
                // earlier one.
                if (MeetingGraph.meetingActivityState == MeetingActivityState.IN_MEETING) {
                    handleVoteData(VOTE_START_JS, body)
                    MeetingGraph.meetingComponent?.getMeetingDataComponent()?.setVoting(true)
                } else {
                    val jsonObject = ReadableConverter.toJsonObject(body)
                    MeetingGraph.appComponent?.preferences?.setVoteBodyInfo(
                        translateVoteBodyInfo(VOTE_START_JS, jsonObject))
                }
            }
            VOTE_END -> {
                if (MeetingGraph.meetingActivityState == MeetingActivityState.IN_MEETING) {
                    handleVoteData(VOTE_END_JS, body)
                    // reset runs after handleVoteData, so the end toast and the stored payload
                    // come before the store's end-of-vote handling.
                    MeetingGraph.meetingComponent?.getMeetingDataComponent()?.reset()
                } else {
                    val jsonObject = ReadableConverter.toJsonObject(body)
                    MeetingGraph.appComponent?.preferences?.setVoteBodyInfo(
                        translateVoteBodyInfo(VOTE_END_JS, jsonObject))
                }
            }
            // Share and member-vote messages follow the same split but make no extra store call
            // after handleVoteData.
            VOTE_SHARE -> {
                if (MeetingGraph.meetingActivityState == MeetingActivityState.IN_MEETING) {
                    handleVoteData(VOTE_SHARE_JS, body)
                } else {
                    val jsonObject = ReadableConverter.toJsonObject(body)
                    MeetingGraph.appComponent?.preferences?.setVoteBodyInfo(
                        translateVoteBodyInfo(VOTE_SHARE_JS, jsonObject))
                }
            }
            MEMBER_VOTE -> {
                if (MeetingGraph.meetingActivityState == MeetingActivityState.IN_MEETING) {
                    handleVoteData(MEMBER_VOTE_JS, body)
                } else {
                    val jsonObject = ReadableConverter.toJsonObject(body)
                    MeetingGraph.appComponent?.preferences?.setVoteBodyInfo(
                        translateVoteBodyInfo(MEMBER_VOTE_JS, jsonObject))
                }
            }
            else -> {

            }
        }
    }

    /**
     * With no meeting component or no member marked isSelf, currentMember is null, so every userId
     * comparison below treats the user as a non-operator and non-voter unless the other userId is
     * also null.
     */
    private fun handleVoteData(action: String, body: ReadableMap) {
        val jsonObject: JSONObject = ReadableConverter.toJsonObject(body)
        Logger.verbose(NAME, "handleVoteData action $action jsonObject $jsonObject")
        val currentMember = MeetingGraph.meetingComponent?.getRepository()?.members?.firstOrNull { it.isSelf }
        if (action == MEMBER_VOTE_JS) {
            // A member vote updates the running total for everyone, but sets the voted flag only
            // when the voter is the current user.
            val voteBean = JsonUtils.fromJson<VoteBean>(jsonObject.toString(), VoteBean::class.java)
            MeetingGraph.meetingComponent?.getMeetingDataComponent()?.setVoteTotal(voteBean.vote.voteTotal)
            if (currentMember?.userId == voteBean.voter.userId) {
                MeetingGraph.meetingComponent?.getMeetingDataComponent()?.setVoted(true)
            }
        } else {
            // JSONObject.get throws JSONException when the key is missing, so start, end and share
            // bodies must carry an operator or the exception leaves receiveMessage.
            val operatorJson = jsonObject.get("operator").toString()
            val operator = JsonUtils.fromJson<VoteOperator>(operatorJson, VoteOperator::class.java)
            Logger.verbose(NAME, "handleVoteData operator $operatorJson")
            if (action == VOTE_START_JS) {
                // Despite the property name, it receives the body's id value rendered as a string.
                MeetingGraph.meetingComponent?.getMeetingDataComponent()?.currentVoteTitle = jsonObject.get("id").toString()
                MeetingGraph.meetingComponent?.getMeetingDataComponent()?.setVoting(true)
                // A new vote clears the voted flag so the user's vote in an earlier round does not
                // carry over.
                MeetingGraph.meetingComponent?.getMeetingDataComponent()?.setVoted(false)
                // The operator gets a separate start toast here, while the block below is skipped
                // for them.
                if (currentMember?.userId == operator.userId) {
                    val toastContent = reactContext.getString(R.string.toast_vote_to_members)
                    ToastManager.show(reactContext, toastContent, ToastManager.ToastPosition.CENTER)
                }
            }
            val viewState = MeetingGraph.meetingComponent?.getCache()

            // Only members other than the operator get a toast
            if (viewState != null && !viewState.isShowVoteView && currentMember?.userId != operator.userId) {
                when(action) {
                    VOTE_START_JS -> {
                        val toastContent = reactContext.getString(R.string.text_vote_start)
                        ToastManager.show(reactContext, toastContent, ToastManager.ToastPosition.CENTER)
                    }
                    VOTE_END_JS -> {
                        // getBoolean throws if shared is absent or not a boolean; for example
                        // shared true shows the publish text and false shows the vote-ended text.
                        val shared = jsonObject.getBoolean("shared")
                        Logger.verbose(NAME, "handleVoteData shared $shared")
                        if (shared) {
                            val toastContent = reactContext.getString(R.string.text_vote_publish)
                            ToastManager.show(
                                reactContext,
                                toastContent,
                                ToastManager.ToastPosition.CENTER
                            )
                        } else {
                            val toastContent = reactContext.getString(R.string.text_vote_end)
                            ToastManager.show(
                                reactContext,
                                toastContent,
                                ToastManager.ToastPosition.CENTER
                            )
                        }
                    }
                    VOTE_SHARE_JS -> {
                        val toastContent = reactContext.getString(R.string.text_vote_publish)
                        ToastManager.show(reactContext, toastContent, ToastManager.ToastPosition.CENTER)
                    }
                }
            }
        }
        // Runs for every action, member votes included, so the data component always holds the
        // latest wrapped payload.
        MeetingGraph.meetingComponent?.getMeetingDataComponent()?.setVoteBodyInfo(translateVoteBodyInfo(action, jsonObject))
    }

    /**
     * The body is stored as one JSON string inside the payload alongside the action and the
     * current time in milliseconds, so the result nests escaped JSON. HTML escaping is disabled so
     * characters such as <, > and & stay literal instead of becoming Gson's unicode escapes.
     */
    private fun translateVoteBodyInfo(action: String, jsonObject: JSONObject): String {
        val payloadData = UrlRequestPayload(
            action,
            jsonObject.toString(),
            ts = System.currentTimeMillis()
        )
        Logger.verbose(NAME, "handleVoteData payloadData $payloadData")
        val payloadJson = GsonBuilder()
            .disableHtmlEscaping().create().toJson(payloadData)
        Logger.verbose(NAME, "handleVoteData payloadJson $payloadJson")
        return payloadJson
    }

    /**
     * Only raises the repository's meetingIdRequested flag; without a meeting component nothing
     * happens.
     */
    @ReactMethod
    fun refreshSignInfo() {
        Logger.verbose(NAME, "receive meeting refreshSignInfo")
        MeetingGraph.meetingComponent?.getRepository()?.setMeetingIdRequested(true)
    }

    /**
     * The promise is not resolved here: the dialog is built on the main thread via
     * AndroidSchedulers, and JoinAutoMuteCallback resolves it later with the value the user picks.
     */
    @ReactMethod
    fun showAudioMutedSheet(type: Int, promise: Promise?) {
        Logger.verbose(
            NAME,
            "receive meeting showAudioMutedSheet mCurrentActivity ${MeetingGraph.appComponent?.contextModule?.currentActivity?.get()}"
        )
        val mCurrentActivity = MeetingGraph.appComponent?.contextModule?.currentActivity?.get()
        // With no current activity no dialog is shown and the promise is rejected.
        if (mCurrentActivity != null) {
            AndroidSchedulers.mainThread().scheduleDirect(
                AutoMuteDialogTask(mCurrentActivity, this, type, promise)
            )
        } else {
            promise?.reject("NO_ACTIVITY", "No current activity")
        }
    }

    /**
     * The JavaScript side looks the module up by this name, which is also the tag used in the
     * logs.
     */
    override fun getName(): String {
        return MeetingModule.NAME
    }

}
