/*
 * Holds optional media stream details, every field nullable and defaulting to null; @Keep stops
 * code shrinking from removing or renaming it.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data

import androidx.annotation.Keep

@Keep
data class AVBean(
        var FPS: Int? = null,
        var bandwidth:Float? = null,
        var codec: String? = null,
        var mediaName: String? = null,
        var quality: String? = null,
        var UUID: String? = null
)
