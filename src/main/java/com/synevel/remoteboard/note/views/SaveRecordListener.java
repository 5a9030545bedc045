/*
 * Host callbacks fired by the save-record panel for cancel, save, continue and finish.
 */
package com.synevel.remoteboard.note.views;

import com.syviza.libeasinote.model.PageMarker;

public interface SaveRecordListener {
	void onCancel();
	void onSaveRecord(String recordPath, PageMarker callback);
	void onContinueMeeting();
	void onFinishMeeting();
}
