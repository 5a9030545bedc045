/*
 * Creates a DOM DocumentBuilder from the default DocumentBuilderFactory at construction and keeps
 * it in a private field.
 */
package com.syviza.easinoteio.parser;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class XmlDocumentBuilder implements DocumentProvider {

    private DocumentBuilder builder;

    public XmlDocumentBuilder() {
        try {
            builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
    }
}
