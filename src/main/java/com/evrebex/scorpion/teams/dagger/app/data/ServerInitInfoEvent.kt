/*
 * Wraps optional server init info; the default holds null.
 */
package com.evrebex.scorpion.teams.dagger.app.data

import androidx.annotation.Keep

@Keep
data class ServerInitInfoEvent(
    val serverInitInfo: ServerInitInfo? = null
)
