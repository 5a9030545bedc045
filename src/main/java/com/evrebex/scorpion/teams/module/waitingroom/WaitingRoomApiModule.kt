/*
 * Connects the native meeting room to JS for the waiting room. JS calls the ReactMethod functions
 * to read microphone and camera state, update the room's topic, id and code, show reconnecting,
 * leave, or be admitted. Each of these reads or writes the current room component found through
 * MeetingGraph. The module registers as a native event listener when it is built. It forwards
 * socket start and stop callbacks to JS as events whose names it also exports as constants. The
 * start event reads back the meetingId and meetingCode that updateWaitingRoomInfo stores.
 */
package com.evrebex.scorpion.teams.module.waitingroom

import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.libs.bridge.NativeEventSource
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.evrebex.scorpion.teams.util.RnEventSender
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.synevel.logger.Logger

class WaitingRoomApiModule(
    private val reactContext: ReactApplicationContext,
    private val bridgingEngine: NativeEventSource
) : ReactContextBaseJavaModule(reactContext), NativeEventSource.NativeEventListener {

    /**
     * The first two are event names sent to JS; the last two are key names inside the start
     * event's map.
     */
    companion object {
        private const val NAME = "WaitingRoomAPI"

        private const val START_WAITING_ROOM_SOCKET = "START_WAITING_ROOM_SOCKET"
        private const val STOP_WAITING_ROOM_SOCKET = "STOP_WAITING_ROOM_SOCKET"
        private const val WAITING_ROOM_ID = "waitingRoomId"
        private const val WAITING_ROOM_MEMBER_ID = "waitingRoomMemberId"
    }

    init {
        // Balanced by removeNativeEventListener in onCatalystInstanceDestroy, so a destroyed module stops
        // receiving socket callbacks.
        bridgingEngine.addNativeEventListener(this)
    }

    /**
     * Each key equals its value, so JS can subscribe using the constant and get exactly the string
     * RnEventSender emits.
     */
    override fun getConstants(): MutableMap<String, Any> {
        val constants = HashMap<String, Any>()
        constants[START_WAITING_ROOM_SOCKET] = START_WAITING_ROOM_SOCKET
        constants[STOP_WAITING_ROOM_SOCKET] = STOP_WAITING_ROOM_SOCKET
        return constants
    }

    @ReactMethod
    fun getWaitingRoomAudioState(promise: Promise) {
        Logger.warn(NAME, "getWaitingRoomVideoState isMicrophoneOpen " + MeetingGraph.userComponent?.getRoomComponent()?.isMicrophoneOpen)
        // The Elvis default means the promise always resolves with a Boolean: false when there is
        // no user or room component, never a rejection.
        val resultValue: Boolean = MeetingGraph.userComponent?.getRoomComponent()?.isMicrophoneOpen ?: false
        promise.resolve(resultValue)
    }

    @ReactMethod
    fun getWaitingRoomVideoState(promise: Promise) {
        Logger.warn(NAME, "getWaitingRoomVideoState isCameraOpen " + MeetingGraph.userComponent?.getRoomComponent()?.isCameraOpen)
        val resultValue: Boolean = MeetingGraph.userComponent?.getRoomComponent()?.isCameraOpen ?: false
        promise.resolve(resultValue)
    }

    @ReactMethod
    fun leaveWaitingRoom(reason: Int) {
        Logger.warn(NAME, "leaveWaitingRoom reason $reason")
        // The reason is passed through unchanged; with no room component the call is silently
        // skipped.
        MeetingGraph.userComponent?.getRoomComponent()?.emitAdmittedIndex(reason)
    }

    override fun getName(): String {
        return NAME
    }

    override fun onCatalystInstanceDestroy() {
        bridgingEngine.removeNativeEventListener(this)
    }

    override fun onStartWaitingRoomSocket() {
        Logger.warn(
            NAME,
            "onStartWaitingRoomSocket waitingRoomId " + MeetingGraph.userComponent?.getRoomComponent()?.meetingId + " waitingRoomMemberId " + MeetingGraph.userComponent?.getRoomComponent()?.meetingCode
        )
        val roomComponent = MeetingGraph.userComponent?.getRoomComponent()
        // The start event is only sent when a room component exists, so JS gets no start event at
        // all if the user or room is missing.
        roomComponent?.let {
            val params: WritableMap = Arguments.createMap()
            // waitingRoomId is filled from meetingId and waitingRoomMemberId from meetingCode, the
            // same fields updateWaitingRoomInfo writes, so the pair round-trips.
            params.putString(WAITING_ROOM_ID, roomComponent.meetingId)
            params.putString(WAITING_ROOM_MEMBER_ID, roomComponent.meetingCode)
            RnEventSender.sendMap(reactApplicationContext, START_WAITING_ROOM_SOCKET, params)
        }
    }

    override fun onStopWaitingRoomSocket() {
        Logger.warn(NAME, "onStopWaitingRoomSocket")
        // The stop event carries no data; its payload is just the event name repeated as a string.
        RnEventSender.sendString(
            reactApplicationContext, STOP_WAITING_ROOM_SOCKET, STOP_WAITING_ROOM_SOCKET
        )
    }

    @ReactMethod
    fun permitJoinMeeting(meetingCode: String) {
        Logger.warn(NAME, "permitJoinMeeting meetingCode $meetingCode")
        val msg: String = reactContext.getString(R.string.tip_host_invite_join_meeting)
        // The toast is shown even when no room component exists; only the state change below
        // depends on it.
        ToastManager.show(reactContext, msg, ToastManager.ToastPosition.TOP)
        val roomComponent = MeetingGraph.userComponent?.getRoomComponent()
        roomComponent?.setInWaitRoom(false)
    }

    @ReactMethod
    fun setWaitingRoomFeatureEnable(enable: Boolean) {
        Logger.warn(NAME, "setWaitingRoomFeatureEnable enable $enable")
        // Writes the enabled flag on the app-level database, not the room, and does nothing when
        // appComponent is null.
        MeetingGraph.appComponent?.database?.enabled = enable
    }

    @ReactMethod
    fun setWaitingRoomReconnecting(isReconnecting: Boolean) {
        Logger.warn(NAME, "setWaitingRoomReconnecting isReconnecting $isReconnecting")
        MeetingGraph.userComponent?.getRoomComponent()?.setShowNetReconnect(isReconnecting)
    }

    @ReactMethod
    fun updateWaitingRoomInfo(
        waitingRoomId: String, waitingRoomMemberId: String, topic: String
    ) {
        Logger.warn(
            NAME,
            "updateWaitingRoomInfo waitingRoomId $waitingRoomId waitingRoomMemberId $waitingRoomMemberId topic $topic"
        )
        // The component is read once so all three writes go to the same room; if it is null, none
        // of them happen.
        val roomComponent = MeetingGraph.userComponent?.getRoomComponent()
        roomComponent?.setMeetingTopic(topic)
        roomComponent?.meetingId = waitingRoomId
        roomComponent?.meetingCode = waitingRoomMemberId
    }
}
