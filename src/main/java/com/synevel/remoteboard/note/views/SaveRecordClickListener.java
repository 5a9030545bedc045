/*
 * Routes every click in the save-record panel to the owning layout by view id, and drops clicks
 * the shared 500 ms throttle refuses. The confirm button validates the name before saving. The
 * name-conflict panel either overwrites or proposes a fresh dated name. The result panel opens the
 * saved folder or tells the host to continue or finish.
 */
package com.synevel.remoteboard.note.views;

import android.view.View;

import com.evrebex.scorpion.teams.util.ClickThrottle;
import com.synevel.remoteboard.R;
import com.synevel.remoteboard.callback.DateStamps;
import com.synevel.remoteboard.callback.FileOpener;
import com.synevel.remoteboard.callback.KeyboardHelper;
import com.synevel.remoteboard.callback.MessageHelper;

import java.io.File;

class SaveRecordClickListener implements View.OnClickListener {

	final SaveRecordRelativeLayout owner;

	SaveRecordClickListener(SaveRecordRelativeLayout owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		if (ClickThrottle.INSTANCE.allowEvery500ms()) {
			int id = view.getId();
			if (id == R.id.set_record_name_confirm_layout) {
				KeyboardHelper.hideKeyboard(owner.context,
						owner.recordNameEditText);
				// A save is attempted only when the typed name passes validation; otherwise the
				// name panel stays open and an error is shown.
				if (owner.getRecordNameInEditText()) {
					owner.saveRecordIfNew();
				}
			} else if (id == R.id.set_record_cancel_layout) {
				owner.setSaveRecordView(owner.selectStorageLayout);
			} else if (id == R.id.save_result_path_imagebutton
					|| id == R.id.save_result_path_textview) {
				// The folder opened is the same storagePath/recordName path the save task was
				// given.
				FileOpener.openFileInFinder(owner.storagePath + File.separator
						+ owner.recordName, owner.getContext());
			} else if (id == R.id.continue_meeting_layout) {
				if (owner.callback != null) {
					owner.callback.onContinueMeeting();
				}
			} else if (id == R.id.save_finish_meeting_layout) {
				if (owner.callback != null) {
					owner.callback.onFinishMeeting();
				}
			} else if (id == R.id.text_back) {
				owner.goBack();
			} else if (id == R.id.exist_replace_layout) {
				// Replace bypasses the existence check in saveRecordIfNew and saves again under
				// the same folder name.
				owner.startSaveTask();
			} else if (id == R.id.exist_new_layout) {
				// The proposal is the date stamp plus the record-name string plus a two-digit
				// suffix. It is only put into the field, so the user has to confirm it through the
				// validation path again.
				String autoName = owner.generateRecordName(DateStamps
						.getDateStamp()
						+ owner.context.getResources().getString(
								R.string.record_name));
				// Null means the storage folder is unset, missing, not a directory or unlistable,
				// so the panel falls back instead of offering a name.
				if (autoName == null) {
					MessageHelper.showMessage(owner.context,
							R.string.device_not_exist);
					owner.goBack();
					return;
				}
				owner.recordNameEditText.setText(autoName);
				owner.setSaveRecordView(owner.setRecordNameLayout);
			} else if (id == R.id.exist_cancel_layout) {
				owner.setSaveRecordView(owner.selectStorageLayout);
			}
		}
	}
}
