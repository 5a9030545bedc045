package com.evrebex.scorpion.teams.ui.dialog.customdialog

import android.view.View

/**
 * Any click dismisses the SelectDialog and ends its event subscription.
 */
internal class DismissClickListener2<T>(private val dialog: SelectDialog<T>) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.close()
    }
}
