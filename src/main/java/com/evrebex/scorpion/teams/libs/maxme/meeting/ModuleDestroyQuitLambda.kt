/*
 * Passes a quit result code straight to the module's onQuitCompleted.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

internal class ModuleDestroyQuitLambda(private val module: MeetingEngineModule) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        module.onQuitCompleted(p1)
    }
}
