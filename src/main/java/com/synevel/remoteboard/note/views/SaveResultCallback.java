/*
 * PageMarker handed to the host's onSaveRecord, holding the save task that created it.
 */
package com.synevel.remoteboard.note.views;

import com.syviza.libeasinote.model.PageMarker;

class SaveResultCallback implements PageMarker {

	final SaveRecordRelativeLayout.SaveRecordTask saveTask;

	SaveResultCallback(SaveRecordRelativeLayout.SaveRecordTask task) {
		saveTask = task;
	}

}
