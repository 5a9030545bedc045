/*
 * Initialises the waiting-room engine with the server domain and reacts to changes in the admitted
 * index on the main thread. Reasons 0, 1 and 3 show a toast and only clear the in-waiting-room
 * flag. Any other reason goes through leaveWithReason, which also sends a leave request on the
 * service thread. The shared WaitRoomInfo supplies both the observed changes and the meeting id
 * and code used for leaving.
 */
package com.evrebex.scorpion.teams.service.waitroom

import android.content.Context
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.app.data.AppInfo
import com.evrebex.scorpion.teams.dagger.app.data.ServerInitState
import com.evrebex.scorpion.teams.dagger.user.WaitRoomInfo
import com.evrebex.scorpion.teams.common.ObservableService
import com.evrebex.scorpion.teams.libs.waitroom.WaitingRoomEngine
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.synevel.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.ScheduledExecutorService

class WaitingRoomService(private val mContext: Context,
                         serviceThread: ScheduledExecutorService,
                         workerThread: ScheduledExecutorService,
                         private val mWaitingRoomEngine: WaitingRoomEngine,
                         private val appInfo: AppInfo,
                         private val waitRoomInfo: WaitRoomInfo,
                         private val serverInfo: ServerInitState) :
    ObservableService(serviceThread, workerThread),
    WaitingRoomView {

    override fun onStop(reason: Int) {}


    override fun startServices() {
        serverInfo.serverInitInfoEvent.serverInitInfo?.let {
            mWaitingRoomEngine.init(it.domain, appInfo.httpDnsIp)
        }
        // Observed on the main thread because the branches below show toasts.
        subscribe2(waitRoomInfo.getAdmittedIndexChanges().observeOn(AndroidSchedulers.mainThread())) { reason ->
                Logger.warn("WaitingRoomControlService", "waitRoomInfo leave reason $reason")
                when (reason) {
                    1, 0 -> {
                        ToastManager.show(mContext, mContext.getString(R.string.tip_remove_waiting_room),
                            ToastManager.ToastPosition.CENTER)
                        waitRoomInfo.setInWaitRoom(false)
                    }
                    3 -> {
                        ToastManager.show(mContext, mContext.getString(R.string.tip_meeting_close),
                            ToastManager.ToastPosition.CENTER)
                        waitRoomInfo.setInWaitRoom(false)
                    }
                    else -> {
                        // Unlisted reasons, such as 2, also notify the server through the engine.
                        leaveWithReason(reason)
                    }
                }
            }
    }

    override fun leaveWithReason(reason: Int) {
        Logger.warn("WaitingRoomControlService", "leave waiting room reason $reason")
        waitRoomInfo.setInWaitRoom(false)
        // The flag is cleared at once on the caller's thread, while the network leave runs later
        // on the service thread.
        submitOnServiceThread {
            Logger.warn("WaitingRoomControlService", "leave waiting room start")
            mWaitingRoomEngine.leaveWaitingRoom(waitRoomInfo.meetingId,
                waitRoomInfo.meetingCode)
        }
    }
}
