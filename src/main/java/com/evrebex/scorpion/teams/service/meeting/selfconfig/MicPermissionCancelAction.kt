/*
 * Cancel action of the mic permission dialog: sets the media status back to NORMAL on the owning
 * service.
 */
package com.evrebex.scorpion.teams.service.meeting.selfconfig

import com.evrebex.scorpion.teams.dagger.meeting.data.OpenMode

internal class MicPermissionCancelAction(private val owner: MicPermissionCheckRunnable) : () -> Unit {
    override fun invoke() {
        val selfConfigServiceImpl = owner.owner.handler.service
        selfConfigServiceImpl.selfConfig.setMediaStatus(OpenMode.NORMAL)
    }
}
