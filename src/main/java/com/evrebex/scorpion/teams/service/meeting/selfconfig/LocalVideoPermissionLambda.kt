/*
 * Maps the media engine's Boolean callback to a camera index: true gives 0, false gives -1.
 */
package com.evrebex.scorpion.teams.service.meeting.selfconfig

internal class LocalVideoPermissionLambda(private val handler: LocalVideoStateHandler) :
    (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        val owner = handler.service
        owner.selfConfig.setCameraIndex(if (p1) 0 else -1)
    }
}
