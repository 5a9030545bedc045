package com.syviza.easinoteio.util;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.File;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Writes a DOM element, as the root of its document, to a UTF-8 XML file.
 */
public final class XmlFiles {

    /**
     * Makes missing parent directories; returns false if the file cannot be written.
     */
    public static boolean save(Element root, String path) {
        try {
            Document document = root.getOwnerDocument();
            if (root.getParentNode() == null) {
                document.appendChild(root);
            }
            File file = new File(path);
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(new DOMSource(document), new StreamResult(file));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
