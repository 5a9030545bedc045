/*
 * Each back tap calls hideMeetingControls on the fragment's presenter, if one is set.
 */
package com.evrebex.scorpion.teams.ui.vote

import android.view.View

internal class BackClickListener(
    private val fragment: VoteFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.presenter?.hideMeetingControls()
    }
}
