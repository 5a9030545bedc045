/*
 * Implements a marker observer interface with no methods, keeping only a reference to its owning
 * layout.
 */
package com.synevel.remoteboard.note.views;

class SaveRecordObserverAdapter implements SaveRecordRelativeLayout.SaveRecordObserver {

	final SaveRecordRelativeLayout owner;

	SaveRecordObserverAdapter(SaveRecordRelativeLayout owner) {
		this.owner = owner;
	}
}
