/*
 * Links an id to a target id and whether that target is busy.
 */
package com.evrebex.scorpion.teams.libs.call.model

import androidx.annotation.Keep

@Keep
data class CallResult(val id: String, val toId: String, val isBusy: Boolean)
