/*
 * Groups three non-null strings: a title, an icon and a description.
 */
package com.evrebex.scorpion.teams.dagger.user

import androidx.annotation.Keep

@Keep
data class WaitingRoomStyle(
    val title: String,
    val icon: String,
    val description: String
)
