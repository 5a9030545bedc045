package com.syviza.commons.ui.view;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Refuses the copy/paste action mode on the number editor, so the digits can't be selected or
 * pasted.
 */
class SelectionActionModeCallback implements ActionMode.Callback {
    final NumberInputEditor editor;

    SelectionActionModeCallback(NumberInputEditor editor) {
        this.editor = editor;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
}
