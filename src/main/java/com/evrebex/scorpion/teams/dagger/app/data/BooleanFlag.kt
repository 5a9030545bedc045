/*
 * Mutable on/off flag that starts enabled; self returns the same instance.
 */
package com.evrebex.scorpion.teams.dagger.app.data

class BooleanFlag {
    var enabled = true

    fun self(): BooleanFlag = this
}
