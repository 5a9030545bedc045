/*
 * Holds Rx subscriptions between init and dispose, so all of them can be cancelled at once.
 */
package com.evrebex.scorpion.teams.ui.base

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

class RxBinder : Bindable {
    /**
     * Null before init and after dispose; bind relies on this to reject calls made outside that
     * window.
     */
    private var disposables : CompositeDisposable? = null

    fun init() {
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
    }

    fun dispose() {
        disposables?.let {
            it.clear()
            it.dispose()
            disposables = null
        }
    }

    fun <T> bind(observable: Observable<T>, onNext: (T) -> Unit) {
        disposables?.add(observable.subscribe(onNext)) ?: throw UnsupportedOperationException("需要在init之后开始执行绑定")
    }

}
