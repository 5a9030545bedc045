/*
 * Invokes the finish callback once the delayed schedule fires.
 */
package com.evrebex.scorpion.teams.ui.exitmeeting

internal class LeaveRunnable(private val listener: FinishClickListener) : Runnable {
    override fun run() {
        listener.onFinish()
    }
}
