/*
 * A mutable on/off flag that starts disabled and is set directly.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data

class FlagState {
    var isEnabled : Boolean = false

    fun instance(): FlagState = this
}
