package com.synevel.remoteboard.note.views

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem

/**
 * Selection action mode of the record name field: it never starts, so no copy/paste bar covers
 * the save panel.
 */
internal class DismissMeetingTask(private val owner: SaveRecordRelativeLayout) : ActionMode.Callback {
    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean = false

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean = false

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean = false

    override fun onDestroyActionMode(mode: ActionMode) {
    }
}
