/*
 * Pairs an array of target ids with one session id string.
 */
package com.evrebex.scorpion.teams.libs.call.model

import androidx.annotation.Keep

@Keep
data class CancelCallByIdsPayload(val targetIds: Array<String>, val sessionId: String)
