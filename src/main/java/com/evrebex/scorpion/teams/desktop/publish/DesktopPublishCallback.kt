package com.evrebex.scorpion.teams.desktop.publish

import android.content.Intent
import com.evrebex.scorpion.teams.common.ManagedService

/**
 * Publish-side desktop share operations that a managed service provides.
 */
interface DesktopPublishCallback : ManagedService {

    /**
     * Start desktop share publishing
     *
     * @param data intent data handed to the media engine
     */
    fun startPublish(data: Intent)

    fun stopPublish()
}
