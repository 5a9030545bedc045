package com.syviza.easinoteio.model;

import android.text.TextUtils;

import com.syviza.easinoteio.item.NoteItem;
import com.syviza.easinoteio.registry.RelationshipRegistry;

import java.io.File;

/**
 * 封装 ImageBrush StAX定义
 */
public class ImageBrush extends Element2 {

    public String source;
    public Stretch stretch = Stretch.FILL;
    public TileMode tileMode = TileMode.NONE;
    public int type = 1;

    public enum  Stretch {
        FILL("Fill")
        ;
        private String label;

        private Stretch(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    public enum TileMode {
        NONE("None")
        ;
        private String label;

        private TileMode(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    public ImageBrush(String imageName, String imagePath) {
        // An empty or null name leaves source null, which makes getItem return null.
        if (!TextUtils.isEmpty(imageName)) {
            source = "id://" + imageName;
        }
        if (!TextUtils.isEmpty(imagePath)) {
            File f = new File(imagePath);
            // The stored target keeps only the file's last name under "Resources"; e.g.
            // "/sdcard/a/pic.png" maps to "Resources/pic.png" where the separator is "/".
            RelationshipRegistry.getInstance().getRelationships().put(imageName,
                    "Resources" + File.separator + f.getName());
        }
    }

    @Override
    public NoteItem getItem() {
        if (source == null || source.equals(""))
            return null;
        NoteItem item = new NoteItem();
        item.name = "ImageBrush";
        item.attributes.put("Source", source);
        item.attributes.put("Stretch", stretch.getLabel());
        item.attributes.put("TileMode", tileMode.getLabel());
        item.attributes.put("Type", type + "");
        return item;
    }
}
