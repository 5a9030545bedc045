/*
 * Ties Rx subscriptions to the service lifecycle: subscribe2 binds a stream and its handler into
 * one RxBinder.
 */
package com.evrebex.scorpion.teams.common

import com.evrebex.scorpion.teams.ui.base.Bindable
import com.evrebex.scorpion.teams.ui.base.RxBinder
import io.reactivex.Observable
import java.util.concurrent.ScheduledExecutorService

abstract class ObservableService(
    serviceThread: ScheduledExecutorService,
    workerThread: ScheduledExecutorService,
    service: ScheduledExecutorService? = null
) :
    BaseService(serviceThread, workerThread, service), Bindable {
    private val subscriptions: RxBinder = RxBinder()

    override fun onPreStop(errCode: Int) {
        super.onPreStop(errCode)
        // On stop the binder gets dispose(), before the subclass onStop runs.
        renewSubscriptions()
    }

    override fun onPreStart() {
        super.onPreStart()
        // Before startServices runs, the binder gets init(), so the subscriptions made in
        // startServices go into a reset binder.
        disposeSubscriptions()
    }

    fun <T> subscribe2(observable: Observable<T>, onNext: (T) -> Unit) {
        subscriptions.bind(observable, onNext)
    }

    fun disposeSubscriptions() {
        subscriptions.init()
    }

    fun renewSubscriptions() {
        subscriptions.dispose()
    }
}
