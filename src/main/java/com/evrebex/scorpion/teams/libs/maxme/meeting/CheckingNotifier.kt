/*
 * Carries a progress value and message, passing both to a ConnectionListener's onChecking when
 * invoked.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

internal class CheckingNotifier(private val progress: Int, private val message: String) : (IMeetingEngine.ConnectionListener) -> Unit {
    override fun invoke(listener: IMeetingEngine.ConnectionListener) {
        listener.onChecking(progress, message)
    }
}
