/*
 * Abstract click listener; subclasses supply onSingleClick and View.OnClickListener's onClick,
 * while the inner RxJava Consumer forwards every accepted Long to onSingleClick for its captured
 * view.
 */
package com.evrebex.scorpion.teams.ui.utils

import android.view.View
import io.reactivex.functions.Consumer

abstract class SingleDoubleClickListener : View.OnClickListener {

    companion object {}

    abstract fun onSingleClick(v: View?)

    private inner class ProcessSingleClickEventConsumer<T>(
        private val view: View?
    ) :
        Consumer<Long> {
        override fun accept(clicks: Long?) {
            onSingleClick(view)
        }

    }
}
