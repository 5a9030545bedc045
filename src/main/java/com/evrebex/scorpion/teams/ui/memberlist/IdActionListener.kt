package com.evrebex.scorpion.teams.ui.memberlist

/**
 * Apply or cancel for the item with the given id.
 */
interface IdActionListener {
    fun onApply(id: String)
    fun onCancel(id: String)
}
