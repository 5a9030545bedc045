/*
 * PageMarker built by startSaveTask and passed into each new save task, holding the owning layout.
 */
package com.synevel.remoteboard.note.views;

import com.syviza.libeasinote.model.PageMarker;

class SaveTaskCallback implements PageMarker {

	final SaveRecordRelativeLayout owner;

	SaveTaskCallback(SaveRecordRelativeLayout owner) {
		this.owner = owner;
	}

}
