/*
 * Singleton zero-argument function whose invoke does nothing and returns Unit.
 */
package com.evrebex.scorpion.teams.ui.voicemode

internal object NoOpAction : () -> Unit {

    override fun invoke() {
        // no-op
    }
}
