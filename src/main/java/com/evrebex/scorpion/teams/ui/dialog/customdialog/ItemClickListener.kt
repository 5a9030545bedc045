package com.evrebex.scorpion.teams.ui.dialog.customdialog

import android.view.View

/**
 * Passes the item bound to this row to the adapter's delegate. If no delegate is set, nothing
 * happens.
 */
internal class ItemClickListener<T>(private val adapter: SelectDialog<T>.ItemAdapter, private val item: T) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.delegate?.onResult(item)
    }
}
