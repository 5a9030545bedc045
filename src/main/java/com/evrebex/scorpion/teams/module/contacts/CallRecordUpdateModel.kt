/*
 * Describes one add, update or delete of a ContactRecord for toId, with an in-meeting flag that
 * defaults to false.
 */
package com.evrebex.scorpion.teams.module.contacts

import androidx.annotation.Keep

@Keep
data class CallRecordUpdateModel(
    val toId:String,
    val type: UpdateType,
    val record: ContactRecord,
    val isInMeeting:Boolean = false) {
    enum class UpdateType{
        ADD,UPDATE,DELETE
    }
}
