/*
 * Callback for remove and permit clicks, each naming its target by a string id.
 */
package com.evrebex.scorpion.teams.ui.memberlist

interface IdActionListener {
    fun onRemoveClick(id: String)
    fun onPermitClick(id: String)
}
