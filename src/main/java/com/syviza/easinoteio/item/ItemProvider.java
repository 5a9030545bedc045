/*
 * Declares one accessor for objects that can supply a NoteItem.
 */
package com.syviza.easinoteio.item;

public interface ItemProvider {
	public NoteItem getItem();
}
