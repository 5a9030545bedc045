/*
 * Empty interface with no methods; XmlDocumentBuilder implements it.
 */
package com.syviza.easinoteio.parser;

public interface DocumentProvider {
}
