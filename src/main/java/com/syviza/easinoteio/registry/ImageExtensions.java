/*
 * Singleton holding four lowercase file extensions, "png", "jpg", "jpeg" and "xml", added once
 * when the single instance is first requested through getInstance.
 */
package com.syviza.easinoteio.registry;

import java.util.ArrayList;
import java.util.List;

/**
 * image类型文件
 */
public class ImageExtensions {

    private static ImageExtensions instance;

    private List<String> extensions;

    private ImageExtensions() {
        extensions = new ArrayList<>();
        extensions.add("png");
        extensions.add("jpg");
        extensions.add("jpeg");
        extensions.add("xml");
    }

    public static ImageExtensions getInstance() {
        if (instance == null) {
            synchronized (ImageExtensions.class) {
                if (instance == null) {
                    instance = new ImageExtensions();
                }
            }
        }
        return instance;
    }
}
