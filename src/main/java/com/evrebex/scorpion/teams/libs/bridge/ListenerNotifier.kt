/*
 * Task that applies one callback to each listener the engine holds at the moment it runs.
 */
package com.evrebex.scorpion.teams.libs.bridge

internal class ListenerNotifier(private val engine: BridgingEngine, private val function: (listener: NativeEventSource.NativeEventListener) -> Unit) : Runnable {
    override fun run() {
        for (listener in engine.listeners) {
            function.invoke(listener)
        }
    }
}
