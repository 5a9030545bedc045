/*
 * Invokes the leave callback once the delayed schedule fires.
 */
package com.evrebex.scorpion.teams.ui.exitmeeting

internal class DismissRunnable(private val listener: LeaveClickListener) : Runnable {
    override fun run() {
        listener.onLeave()
    }
}
