/*
 * Unchecked exception that wraps I/O failures from BufferedXmlWriter as its cause.
 */
package com.syviza.easinoteio.writer;

public class XmlWriteException extends RuntimeException {
    public XmlWriteException(Exception e) {
        super(e);
    }
}
