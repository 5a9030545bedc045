package com.syviza.easinoteio.writer;

import android.text.TextUtils;

import com.syviza.easinoteio.item.NoteData;

import java.io.File;
import java.util.ArrayList;

public class XmlDocumentWriter {

    private XmlTagWriter writer;
    private int indent = 0;

    /**
     * Makes missing parent directories and removes any existing file, then starts the output with
     * the XML declaration.
     */
    public XmlDocumentWriter(String filePathAndName) {
        File documentFile = new File(filePathAndName);
        if (!documentFile.getParentFile().exists()) {
            documentFile.getParentFile().mkdirs();
        }
        if (documentFile.exists()) {
            documentFile.delete();
        }
        writer = new XmlTagWriter(filePathAndName);
        writer.writeHeader();
    }

    /**
     * Each element starts on a new line, indented four spaces per level. If the value is
     * non-empty and there are no children, the end tag follows the text on the same line.
     * Otherwise the end tag goes on its own line after the children.
     */
    public void writeElement(NoteData note) {
        writer.writeChar('\n');
        writeIndent(indent);
        writer.writeStartTag(note.name);
        // write text if exist, with its markup characters escaped
        if (!TextUtils.isEmpty(note.value)) {
            writer.writeText(TextUtils.htmlEncode(note.value));
        }
        // write children recursively
        ArrayList<NoteData> subNotes = note.children;
        boolean hasChildren = subNotes != null && subNotes.size() > 0;
        if (hasChildren) {
            indent += 1;
            for (NoteData subNote : note.children) {
                writeElement(subNote);
            }
            indent -= 1;
        }

        // write note end tag
        if (TextUtils.isEmpty(note.value) || hasChildren) {
            writer.writeChar('\n');
            writeIndent(indent);
        }
        writer.writeEndTag(note.name);
    }

    /**
     * Counts down a copy, so the indent field is left unchanged.
     */
    private void writeIndent(int indent) {
        while (indent-- > 0) {
            writer.writeText("    ");
        }
    }

    public void close() {
        writer.close();
    }
}
