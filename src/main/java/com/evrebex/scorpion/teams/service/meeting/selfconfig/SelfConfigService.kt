/*
 * Managed service that also exposes a camera switch operation.
 */
package com.evrebex.scorpion.teams.service.meeting.selfconfig

import com.evrebex.scorpion.teams.common.ManagedService

interface SelfConfigService : ManagedService {

    fun switchCamera()

}
