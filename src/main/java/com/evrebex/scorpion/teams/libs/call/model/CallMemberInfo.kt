/*
 * Describes one member by id and name; the avatar may be omitted when constructing.
 */
package com.evrebex.scorpion.teams.libs.call.model

import androidx.annotation.Keep

@Keep
data class CallMemberInfo(val toId: String, val toName: String, val avatar: String = "")
