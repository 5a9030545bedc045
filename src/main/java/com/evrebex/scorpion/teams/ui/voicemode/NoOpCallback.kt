/*
 * Stateless singleton function that takes no arguments and has no effect when invoked.
 */
package com.evrebex.scorpion.teams.ui.voicemode

internal object NoOpCallback : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
