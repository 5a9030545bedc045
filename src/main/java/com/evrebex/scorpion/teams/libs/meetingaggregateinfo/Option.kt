/*
 * One answer choice with its text, sequence number, selection total and selectors.
 */
package com.evrebex.scorpion.teams.libs.meetingaggregateinfo

import androidx.annotation.Keep

@Keep
data class Option(
    val selectTotal: Int,
    val selectors: List<Selector>,
    val seqNum: Int,
    val text: String
)
