/*
 * Observer that runs a stored action when its owner reaches ON_DESTROY and then unregisters
 * itself.
 */
package com.renvivex.imsdk.common.extend

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class RunOnDestroyObserver : LifecycleEventObserver {
    /**
     * Must be set before ON_DESTROY arrives, or invoking it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var action: () -> Unit
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            action.invoke()
            source.lifecycle.removeObserver(this)
        }
    }
}
