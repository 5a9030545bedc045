/*
 * Handles the record-name field's editor action by hiding the keyboard and validating the typed
 * name, which either stores it or shows an error; it never starts a save.
 */
package com.synevel.remoteboard.note.views;

import android.view.KeyEvent;
import android.widget.TextView;

import com.synevel.remoteboard.callback.KeyboardHelper;

class RecordNameEditorListener implements TextView.OnEditorActionListener {

	final SaveRecordRelativeLayout owner;

	RecordNameEditorListener(SaveRecordRelativeLayout owner) {
		this.owner = owner;
	}

	@Override
	public boolean onEditorAction(TextView textView, int
			actionId, KeyEvent event) {
		KeyboardHelper.hideKeyboard(owner.context, owner.recordNameEditText);
		owner.getRecordNameInEditText();
		// Returning false leaves the action unconsumed, so the field's default editor handling
		// still runs.
		return false;
	}
}
