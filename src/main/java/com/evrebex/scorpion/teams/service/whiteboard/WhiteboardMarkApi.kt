/*
 * Declares a managed service that reports the room's data server address and supplies the
 * whiteboard web engine.
 */
package com.evrebex.scorpion.teams.service.whiteboard

import com.evrebex.scorpion.teams.common.ManagedService
import com.evrebex.scorpion.teams.module.conference.whiteboard.WhiteboardWebEngine

interface WhiteboardMarkApi : ManagedService {
    fun getDataServerAddress(): String
    fun obtainWhiteboard(): WhiteboardWebEngine
}
