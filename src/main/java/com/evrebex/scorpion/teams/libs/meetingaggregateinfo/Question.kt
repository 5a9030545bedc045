/*
 * A question with its options; selectedSeqNums holds strings, whereas each Option.seqNum is an
 * Int.
 */
package com.evrebex.scorpion.teams.libs.meetingaggregateinfo

import androidx.annotation.Keep

@Keep
data class Question(
    val description: String,
    val id: String,
    val options: List<Option>,
    val selectedSeqNums: List<String>,
    val title: String,
    val type: Int
)
