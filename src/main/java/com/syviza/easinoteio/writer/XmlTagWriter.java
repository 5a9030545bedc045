/*
 * Formats XML markup over a BufferedXmlWriter: the declaration header, start tags with optional
 * attributes, end tags, and text written exactly as given. XmlDocumentWriter calls writeHeader
 * once, then tags and text, then close, which pushes the remaining buffered bytes to the file.
 */
package com.syviza.easinoteio.writer;

public class XmlTagWriter {

    private BufferedXmlWriter buffer;

    public XmlTagWriter(String filePathAndName) {
        buffer = new BufferedXmlWriter(filePathAndName);
    }

    public void writeChar(char c) {
        buffer.writeChar(c);
    }

    protected void writeHeader() {
        writeText("<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>");
    }

    protected void writeStartTag(String name, String... attrs) {
        writeTag(name, false, false, attrs);
    }

    public void writeText(String text) {
        buffer.write(text);
    }

    /**
     * attributes holds name/value pairs, so its length must be even; writeStartTag("note", "id",
     * "3") yields <note id="3">.
     */
    private void writeTag(
            String name,
            boolean closing,
            boolean empty,
            String... attributes
    ) {
        buffer.writeChar('<');
        if (closing) {
            buffer.writeChar('/');
        }
        buffer.write(name);
        int index = 0;
        int length = attributes.length;
        while (index < length) {
            writeAttribute(attributes[index], attributes[index + 1]);
            index += 2;
        }
        if (empty) {
            buffer.writeChar('/');
        }
        buffer.writeChar('>');
    }

    public void writeAttribute(String name, String value) {
        // A null value drops the whole attribute, name included.
        if (value == null) {
            return;
        }
        buffer.writeChar(' ');
        buffer.write(name);
        buffer.writeChar('=');
        buffer.writeChar('\"');
        buffer.write(value);
        buffer.writeChar('\"');
    }

    public void writeEndTag(String name) {
        writeChar('<');
        writeChar('/');
        writeText(name);
        writeChar('>');
    }

    protected void close() {
        buffer.close();
    }
}
