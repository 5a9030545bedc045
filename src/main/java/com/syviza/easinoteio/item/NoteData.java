/*
 * A node in a plain name/value tree with child nodes, as made by NoteItem.toData; save writes the
 * node through an XmlDocumentWriter to a path and then closes it.
 */
package com.syviza.easinoteio.item;

import com.syviza.easinoteio.writer.XmlDocumentWriter;

import java.util.ArrayList;

public class NoteData {

	public String name;
	public String value;
	public ArrayList<NoteData> children;
	
	public NoteData() {
		children = new ArrayList<NoteData>();
	}

	public void save(String path) {
		XmlDocumentWriter writer = new XmlDocumentWriter(path);
		writer.writeElement(this);
		writer.close();
	}
	
	@Override
	public boolean equals(Object o) {
		// Equality uses only the name, and it can also match a bare String. Comparing against a
		// NoteData whose name is null throws a NullPointerException.
		if (o instanceof String) {
			return ((String)o).equals(name);
		} else if (o instanceof NoteData) {
			return ((NoteData)o).name.equals(this.name);
		}
		
		return false;
	}
}
