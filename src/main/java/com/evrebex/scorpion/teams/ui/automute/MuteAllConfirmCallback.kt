/*
 * Calls setAllMicOpen with false and the inverted checkbox state, so a checked box sends false,
 * false.
 */
package com.evrebex.scorpion.teams.ui.automute

class MuteAllConfirmCallback(private val owner: MuteAllClickListener) : (Boolean) -> Unit {

    override fun invoke(checkboxChecked: Boolean) {
        onMuteAllConfirmed(checkboxChecked)
    }

    fun onMuteAllConfirmed(checkboxChecked: Boolean) {
        owner.presenter.presenter.setAllMicOpen(false, !checkboxChecked)
    }
}
