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

    // Presenters that override attachView/detachView themselves need not implement these.
    open fun onAttached(view: T) {}
    open fun onDetached(view: T) {}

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
        // Presenters that override attachView skip initBinder(); init() is a no-op once the
        // container exists, so binding after their attach works too.
        binder.init()
        binder.bind(observable, onNext)
    }

    /**
     * obs.bind { } form of bind(obs) { }.
     */
    @JvmName("bindThis")
    fun <R> Observable<R>.bind(onNext: (R) -> Unit) {

        bind(this, onNext)
    }


}
