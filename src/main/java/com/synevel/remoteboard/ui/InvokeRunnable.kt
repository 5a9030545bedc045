/*
 * Wraps a Kotlin function so it can be passed where a Runnable is required.
 */
package com.synevel.remoteboard.ui

class InvokeRunnable(val action: () -> Unit) : Runnable {
    override fun run() {
        action()
    }
}
