/*
 * Shared singleton callback that does nothing when invoked.
 */
package com.evrebex.scorpion.teams.service.meeting.selfconfig

class NoOpAction private constructor() : () -> Unit {
    override fun invoke() = Unit

    companion object {
        val instance = NoOpAction()
    }
}
