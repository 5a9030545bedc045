package com.evrebex.scorpion.teams.ui.hostcontrol

/**
 * Switches the all-speaker state off on the fragment's presenter, if there is one.
 */
class ClearHostFlagAction(private val owner: MuteAllSpeakerClickListener) : () -> Unit {
    /**
     * Does nothing when the fragment has no host.
     */
    override fun invoke() {
        owner.fragment.host?.setAllSpeakerOpen(false)
    }
}
