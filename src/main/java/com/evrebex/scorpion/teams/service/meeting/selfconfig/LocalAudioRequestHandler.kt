/*
 * Starts turning on the microphone in a given open mode. For any mode other than NORMAL, it closes
 * an open mic permission dialog and takes the current activity from the context module. It then
 * hands the service an OpenLocalAudioTask carrying the mode, that activity and a new RxPermissions
 * bound to it.
 */
package com.evrebex.scorpion.teams.service.meeting.selfconfig

import androidx.fragment.app.FragmentActivity
import com.evrebex.scorpion.teams.dagger.meeting.data.OpenMode
import com.synevel.logger.Logger
import com.tbruyelle.rxpermissions3.RxPermissions
import java.lang.ref.WeakReference

internal class LocalAudioRequestHandler(
    val service: SelfConfigServiceImpl,
) : (OpenMode) -> Unit {

    override fun invoke(mode: OpenMode) {
        requestOpenLocalAudio(mode)
    }

    fun requestOpenLocalAudio(mode: OpenMode) {
        Logger.warn("SelfConfigServiceImpl", "selfConfig requestOpenLocalAudio $mode")
        if (mode != OpenMode.NORMAL) {
            service.micPermissionDialog?.close()
            val mActivity =
                ((service.contextModule.activityChanges().blockingFirst()) as WeakReference<*>).get() as? FragmentActivity
            if (mActivity != null) {
                val rxPermissions = RxPermissions(mActivity)
                service.requestOpenLocalAudio(
                    rxPermissions,
                    OpenLocalAudioTask(this, mode, mActivity, rxPermissions)
                )
            }
        }
    }
}
