/*
 * Process-wide singleton holding a map from resource id to target path. Callers fill it through
 * the live map that getRelationships returns, as ImageBrush does, and save writes it to XML. The
 * output is a Reference element with a Relationships child and one Relationship per entry, each
 * with Id and Target text children.
 */
package com.syviza.easinoteio.registry;

import com.syviza.easinoteio.util.XmlFiles;

import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * RelationshipRegistry
 */
public class RelationshipRegistry {

    private static RelationshipRegistry instance;

    private HashMap<String, String> relationships;

    private RelationshipRegistry() {
        relationships = new HashMap<>();
    }

    public static RelationshipRegistry getInstance() {
        if (instance == null) {
            synchronized (RelationshipRegistry.class) {
                if (instance == null) {
                    instance = new RelationshipRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the internal map itself, so puts by callers change what save writes; a repeated key
     * replaces the earlier target.
     */
    public HashMap<String, String> getRelationships() {
        return relationships;
    }

    /**
     * 输出数据到DOM树中
     * @param document 当前XML文档
     * @return 结果树根元素
     */
    private Element buildDocument(Document document) {
        Element refElement = document.createElement("Reference");
        Element relsElement = document.createElement("Relationships");

        // HashMap iteration order is unspecified, so Relationship elements can come out in any
        // order.
        for (String key : relationships.keySet()) {
            Element elem = document.createElement("Relationship");
            Element idElement = document.createElement("Id");
            idElement.setTextContent(key);
            Element targetElement = document.createElement("Target");
            targetElement.setTextContent(relationships.get(key));
            elem.appendChild(idElement);
            elem.appendChild(targetElement);
            relsElement.appendChild(elem);
        }
        refElement.appendChild(relsElement);
        return refElement;
    }

    /**
     * 输出当前内容到指定路径的文件中
     * @param path 文件保存路径
     */
    public boolean save(String path) {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element rootElement = buildDocument(document);
            // Returns XmlFiles.save's result; a parser configuration failure is printed and gives
            // false.
            return XmlFiles.save(rootElement, path);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        return false;
    }
}
