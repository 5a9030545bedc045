/*
 * Pairs a topic string with a React Native ReadableMap body, both optional.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data

import androidx.annotation.Keep

import com.facebook.react.bridge.ReadableMap

@Keep
data class SignBodyInfo(
    val topic: String? = "",
    val body: ReadableMap? = null
)
