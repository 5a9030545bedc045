package com.evrebex.scorpion.teams.ui.base

import com.synevel.logger.Logger
import io.reactivex.Observable

abstract class MvpPresenter<T : BaseView> : Presenter<T>,
    Bindable {

    private val binder : RxBinder = RxBinder()

    override fun detachView(view: T) {
        Logger.error("$this is detach")
        // Subscriptions are dropped before onDetached, so no onNext reaches a detached view.
        disposeBinder()
        onDetached(view)
    }

    abstract fun onAttached(view: T)
    abstract fun onDetached(view: T)

    override fun attachView(view: T) {
        Logger.error("$this is attached to $view")
        // The binder must exist before onAttached, which may call bind().
        initBinder()
        onAttached(view)
    }


    open fun initBinder () {
        binder.init()
    }

    open fun disposeBinder () {
        binder.dispose()
    }

    open fun <R> bind (observable: Observable<R>, onNext: (R) -> Unit) {
        binder.bind(observable, onNext)
    }

}
