/*
 * Joins the meeting's remote whiteboard when the service starts and tears it down when it stops.
 * startServices calls connectWhiteboard, which runs on the service thread. There it records in
 * AppInfo whether the room uses the DSS whiteboard type and, if a self member exists, joins
 * RemoteBoardManager2 and connects RemoteBoardManager with the same credentials and DNS configs.
 * Loading changes from the board and connection events from WhiteboardMarkListener both write the
 * share-active flag in ScreenShareStore. onStop detaches the callback and deinitialises both
 * managers, and stop later destroys the web engine.
 */
package com.evrebex.scorpion.teams.service.whiteboard

import com.evrebex.scorpion.teams.common.ObservableService
import com.evrebex.scorpion.teams.dagger.app.data.AppInfo
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.ScreenShareStore
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.evrebex.scorpion.teams.module.conference.whiteboard.WhiteboardWebEngine
import com.evrebex.scorpion.teams.util.DnsConfigs
import com.synevel.logger.Logger
import com.synevel.remoteboard.RemoteBoardManager
import com.synevel.remoteboard.RemoteBoardManager2
import com.synevel.remoteboard.StateCallback
import java.util.concurrent.ScheduledExecutorService

class WhiteboardMarkService(
        serviceThread: ScheduledExecutorService,
        workerThread: ScheduledExecutorService,
        private val meetingEngine: IMeetingEngine,
        private val meetingInfo: MeetingStateStore,
        internal val desktopSubscribeInfo: ScreenShareStore,
        private val appInfo: AppInfo) : ObservableService(serviceThread, workerThread),
		WhiteboardMarkApi, StateCallback {

    companion object {
        internal const val TAG: String = "WhiteboardMarkService"
    }

    /**
     * Created on first use by obtainWhiteboard and released by a delayed task after stop; null
     * means no engine exists yet.
     */
    private var whiteboard: WhiteboardWebEngine? = null

	private val listener: WhiteboardMarkListener = WhiteboardMarkListener(this)

    private fun connectWhiteboard() {
        Logger.warn(TAG, "connectWhiteboard")
        submitOnServiceThread {
            // Requires the engine to already hold room info; a null here throws a
            // NullPointerException inside the submitted task.
            val roomInfo = meetingEngine.roomInfo!!
            val whiteboardType = roomInfo.features["whiteboardType"] as String?
            appInfo.isReady = "whiteboardType_dss" == whiteboardType
            Logger.warn(TAG, "connectWhiteboard whiteboardType $whiteboardType isWhiteboardDss ${appInfo.isReady}")
            // When no member is marked as self, nothing is joined or connected and no event
            // callback is registered.
            meetingInfo.members.firstOrNull { it.isSelf }?.apply {
                val aliDnsIp = appInfo.httpDnsIp
                val dnsConfigs = DnsConfigs.getDnsConfigs(aliDnsIp)
                Logger.warn(TAG, "aliDnsIp $aliDnsIp dnsConfig $dnsConfigs")
                // Both managers get the same server URL, auth token, user, room info and DNS settings.
                RemoteBoardManager2.INSTANCE.joinRoom(meetingEngine.getServerUrl(), meetingEngine.getAuthToken(), uid, nickname, roomInfo, dnsConfigs)
	            RemoteBoardManager.setServerListener(listener)
	            RemoteBoardManager.connect(meetingEngine.getServerUrl(), meetingEngine.getAuthToken().orEmpty(), uid, nickname, roomInfo, dnsConfigs)
                // this@WhiteboardMarkService names the service, not the member that apply runs on,
                // so the service receives onLoadingChanged.
                RemoteBoardManager.setEventCallback(this@WhiteboardMarkService)
            }
        }
    }

    override fun getDataServerAddress(): String {
        val dataSrvAddr: String = meetingEngine.roomInfo!!.dataSrvAddr
        Logger.warn(TAG, "dataServerAddr: $dataSrvAddr")
        return dataSrvAddr
    }

    override fun obtainWhiteboard(): WhiteboardWebEngine {
        if (whiteboard == null) {
            whiteboard = WhiteboardWebEngine()
        }
        // Returns the same engine on every call until stop clears the field.
        return whiteboard!!
    }

    override fun startServices() {
        Logger.warn(TAG, "onResumed")
        connectWhiteboard()
    }

    override fun onLoadingChanged(value: Boolean) {
        Logger.warn(TAG, "mark loadding value: $value")
	    desktopSubscribeInfo.setShareActive(value)
    }

    override fun onStop(exitCode: Int) {
        Logger.warn(TAG, "whiteboard mark service stopped exitCode: $exitCode")
        RemoteBoardManager.setEventCallback(null)
        RemoteBoardManager2.INSTANCE.deinitialize()
        RemoteBoardManager.deInit()
    }

    override fun stop(exitCode: Int) {
        super.stop(exitCode)
        // The engine is destroyed in a delayed task after super.stop returns, so the field can
        // still hold it for a short time.
        submitDelayed<Unit?> {
            whiteboard?.destroy()
            whiteboard = null
        }
    }
}
