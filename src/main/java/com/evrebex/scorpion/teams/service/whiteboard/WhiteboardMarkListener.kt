/*
 * Receives remote-board server connection events for WhiteboardMarkService, logs them, and writes
 * the service's screen-share active flag.
 */
package com.evrebex.scorpion.teams.service.whiteboard

import com.synevel.logger.Logger
import com.synevel.remoteboard.ServerStateListener

class WhiteboardMarkListener(private val service: WhiteboardMarkService) : ServerStateListener
 {
    override fun onServerDisconnected() {
        Logger.warn(WhiteboardMarkService.TAG, "mark on disconnected .")
    }

    override fun onServerConnected() {
        Logger.warn(WhiteboardMarkService.TAG, "mark on connected .")
        // A completed connection sets the flag to false, reconnecting sets it to true, and a
        // disconnect leaves it as it was.
        service.desktopSubscribeInfo.setShareActive(false)
    }

    override fun onServerReconnecting() {
        Logger.warn(WhiteboardMarkService.TAG, "mark on reconnecting .")
        service.desktopSubscribeInfo.setShareActive(true)
    }
}
