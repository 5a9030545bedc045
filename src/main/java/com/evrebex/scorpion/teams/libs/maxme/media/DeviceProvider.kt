/*
 * Supplies MaxApiEngine's MaxDevice each time it is invoked, as a singleton function object.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import com.fenranor.maxme.MaxApiEngine
import com.fenranor.maxme.MaxDevice

internal object DeviceProvider : () -> MaxDevice {
    override fun invoke(): MaxDevice = MaxApiEngine.device()
}
