/*
 * Shared, stateless click listener whose onClick does nothing.
 */
package com.evrebex.scorpion.teams.ui.dialog.pwddialog

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View) {}
}
