/*
 * Process-wide singleton that collects slide path strings in insertion order and writes them to an
 * XML file. The output is a Board element with one Slides child holding an Item per path. Callers
 * add paths with addSlide and then call save. The list lasts across saves, so clear starts a new
 * board.
 */
package com.syviza.easinoteio.registry;

import com.syviza.easinoteio.util.XmlFiles;

import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Easinote board xml fragment
 */
public class BoardXml {

    private static BoardXml instance;

    private ArrayList<String> slides;

    private BoardXml() {
        slides = new ArrayList<>();
    }

    public static BoardXml getInstance() {
        // Created on first use; the second null check inside the lock stops two threads that both
        // saw null from making two instances.
        if (instance == null) {
            synchronized (BoardXml.class) {
                if (instance == null) {
                    instance = new BoardXml();
                }
            }
        }
        return instance;
    }

    public void clear() {
        slides.clear();
    }

    public void addSlide(String path) {
        slides.add(path);
    }

    /**
     * 按照DOM规范输出数据结构
     * @param document XML文档对象
     * @return Board根元素
     */
    private Element buildDocument(Document document) {
        Element boardElement = document.createElement("Board");
        Element slidesElement = document.createElement("Slides");

        for (String s : slides) {
            Element item = document.createElement("Item");
            item.setTextContent(s);
            slidesElement.appendChild(item);
        }
        boardElement.appendChild(slidesElement);
        return boardElement;
    }

    /**
     * 将当前缓存的XML文件保存
     * @param path 文件保存路径
     */
    public boolean save(String path) {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element rootElement = buildDocument(document);
            // Returns whatever XmlFiles.save reports; a parser configuration failure is printed
            // and gives false.
            return XmlFiles.save(rootElement, path);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        return false;
    }
}
