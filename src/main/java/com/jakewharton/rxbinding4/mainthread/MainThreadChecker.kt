/*
 * Guards a subscription: off the main looper it gives the observer an empty disposable, then an
 * IllegalStateException, and returns false; on the main thread it returns true.
 */
package com.jakewharton.rxbinding4.mainthread

import android.os.Looper
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

object MainThreadChecker {
    @JvmStatic
    fun checkMainThread(observer: Observer<*>): Boolean {
        return if (Looper.myLooper() != Looper.getMainLooper()) {
            observer.onSubscribe(Disposable.empty())
            observer.onError(IllegalStateException("Expected to be called on the main thread but was " + Thread.currentThread().name))
            false
        } else true
    }
}
