/*
 * Marker interface for the whiteboard OTA managed service; it declares no members of its own.
 */
package com.evrebex.scorpion.teams.service.whiteboard

import com.evrebex.scorpion.teams.common.ManagedService

interface WhiteboardOtaApi : ManagedService {

}
