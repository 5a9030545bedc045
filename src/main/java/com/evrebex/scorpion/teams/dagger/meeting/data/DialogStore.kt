package com.evrebex.scorpion.teams.dagger.meeting.data

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class DialogStore {
    /**
     * A request reaches only the subscribers present when showDialog runs. Nothing is replayed,
     * and repeated types are all delivered.
     */
    private val dialogSubject = PublishSubject.create<DialogType>()
    val dialog: Observable<DialogType> = dialogSubject

    /**
     * Subscribers are notified before currentDialog is updated.
     */
    fun showDialog(type: DialogType) {
        dialogSubject.onNext(type)
        currentDialog = type
    }

    enum class DialogType{
        FLOAT_PERMISSION,
        MIC_AUDIO_PERMISSION,
        CLEAR_MARK,
        ALL_MUTE_SPEAKER,
        ALL_UNMUTE_SPEAKER,
        STOP_DESKTOP_SHARE,
        OPEN_WHITEBAORD,
        CLOSE_WHITEBOARD,
        CLEAR_WHITEBOARD,
        ALL_MUTE_MIC,
        OPEN_MIC,
        OPEN_CAMERA,
        MAIN_VENUE,
        KICK_OUT,
        MEETING_LOCK,
        START_PUBLISH_IN_WHITEBOARD,
        STOP_RECORD,
        CLOSE_ON_STATE_CHANGE,
        UNSPECIFIED,
        COMMON,
        RISK_CONTROL,
        CHANGE_NAME,
        ALERT_SIGN,
        APPLY_HOST,
        STOP_SHARE,
        WAIT_ROOM_IN,
        REMOVE_WAIT_ROOM,
        DEVICE_PERFORMANCE_POOR,
        NONE
    }

    /**
     * Holds NONE until the first showDialog call.
     */
    private var currentDialog: DialogType = DialogType.NONE

    fun instance(): DialogStore = this

    /**
     * These flags are shared by every DialogStore instance, not stored per store.
     */
    companion object DialogStoreCompanion {
        var floatPromptShown: Boolean = false
        var micPromptShown: Boolean = false

        /** A pass-touch prompt or the risk prompt is up (not a custom dialog such as the sign's). */
        fun isDialogShowing(): Boolean = floatPromptShown || micPromptShown
    }

    /**
     * Set while a custom dialog is on screen (BaseDialog shows, DialogDismissListener clears), so
     * only one dialog shows at a time.
     */
    object MeetingFlags {
        var isDialogOpen: Boolean = false
    }
}
