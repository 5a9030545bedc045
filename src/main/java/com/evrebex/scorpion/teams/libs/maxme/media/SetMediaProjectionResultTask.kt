/*
 * When run, passes the screen-capture permission result Intent to MaxApiEngine directly, without
 * going through MediaEngineImpl or its room.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import android.content.Intent
import com.fenranor.maxme.MaxApiEngine
import java.util.concurrent.Callable

internal class SetMediaProjectionResultTask(val intent: Intent) : Callable<Unit> {
    override fun call() {
        MaxApiEngine.setMediaProjectionPermissionResultData(intent)
    }
}
