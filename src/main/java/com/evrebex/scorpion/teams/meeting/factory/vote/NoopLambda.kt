/*
 * Shared callback object whose invocation deliberately does nothing.
 */
package com.evrebex.scorpion.teams.meeting.factory.vote

/**
 * 空回调
 */
internal object NoopLambda : () -> Unit {

    override fun invoke() {
    }
}
