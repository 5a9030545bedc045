/*
 * A mutable item with a name, value, string attributes and named groups of child items. toData
 * converts it into a NoteData tree for writing. Identity comes only from a random UUID, so two
 * items with equal content are still unequal.
 */
package com.syviza.easinoteio.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class NoteItem {
	
	public String name;
	public String value;
	public HashMap<String, String> attributes;
	public HashMap<String, ArrayList<NoteItem>> children;
	public String uuid;
	
	public NoteItem() {
		this.attributes = new HashMap<String, String>();
		this.children = new HashMap<String, ArrayList<NoteItem>>();
		// A new UUID is made per instance and is the only field that equals and hashCode use.
		this.uuid = UUID.randomUUID().toString();
	}
	
	public NoteData toData() {
		NoteData data = new NoteData();
		data.name = this.name;
		data.value = this.value;
		
		// Each attribute becomes a leaf child whose children list is null. The order follows
		// HashMap iteration, so it is not fixed.
		for (String attributeKey : attributes.keySet()) {
			if (!data.children.contains(attributeKey)) {
				NoteData child = new NoteData();
				child.name = attributeKey;
				child.value = attributes.get(attributeKey);
				child.children = null;
				data.children.add(child);
			}
		}
		
		// Each group becomes one child named after its key, holding the converted items. For
		// example, {"shape": [a, null, b]} gives a "shape" node with two children, and null items
		// are skipped.
		for (String childKey : children.keySet()) {
			try {
				NoteData childData = new NoteData();
				childData.name = childKey;
				childData.value = null;
				ArrayList<NoteItem> childItems = children.get(childKey);
				for (NoteItem item : childItems) {
					if (item == null)
						continue;
					childData.children.add(item.toData());
				}
				data.children.add(childData);
			} catch(OutOfMemoryError e) {
				return null;
			}
		}
		
		return data;
	}

	/**
	 * Equality and hashCode both use the uuid, which keeps HashMap and HashSet lookups consistent.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof NoteItem) {
			return uuid.equals(((NoteItem)o).uuid);
		} else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		return uuid.hashCode();
	}
	
}
