/*
 * Presenter for the waiting room. attachView binds the waiting-state and reconnect-tip streams on
 * the main thread to observers that receive this presenter, and detachView disposes them and drops
 * the view. Leaving is passed to the waiting-room service.
 */
package com.evrebex.scorpion.teams.ui.waitroom

import com.evrebex.scorpion.teams.dagger.user.WaitRoomInfo
import com.evrebex.scorpion.teams.libs.bridge.NativeEventSource
import com.evrebex.scorpion.teams.ui.base.MvpPresenter
import com.synevel.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers

class WaitingRoomPresenter(
    private val waitRoomInfo: WaitRoomInfo,
    internal val bridgingEngine: NativeEventSource,
    private val waitingRoomControlService: com.evrebex.scorpion.teams.service.waitroom.WaitingRoomView
) : MvpPresenter<WaitingRoomView>() {
    /**
     * Internal rather than private so it can be reached outside this class within the module; null
     * when no view is attached.
     */
    internal var view: WaitingRoomView? = null
    override fun attachView(view: WaitingRoomView) {
        this.view = view
        bind(waitRoomInfo.inWaitRoomChanges.observeOn(AndroidSchedulers.mainThread()), InWaitRoomObserver(this))
        bind(waitRoomInfo.getShowNetReconnectChanges().observeOn(AndroidSchedulers.mainThread()), NetReconnectObserver(this))
    }

    override fun detachView(view: WaitingRoomView) {
        disposeBinder()
        this.view = null
    }

    fun leaveWaitingRoom() {
        Logger.warn(TAG, "leaveWaitingRoom ")
        // The activity's back key ends up here; the reason value is passed through unchanged.
        waitingRoomControlService.leaveWithReason(0)
    }

    companion object {
        private const val TAG = "WaitingRoomPresenter"
    }
}
