/*
 * Declares preparing and stopping a desktop share subscription as a managed service.
 */
package com.evrebex.scorpion.teams.desktop.subscribe

import com.evrebex.scorpion.teams.common.ManagedService

interface DesktopSubscribeCallback : ManagedService {

    fun prepareSubscribe()
    fun stopSubscribe()

}
