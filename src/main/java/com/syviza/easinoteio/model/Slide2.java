/*
 * Builds the "Slide" item for one page: Id, Width and Height attributes, one background child, and
 * the items from the elements and extraElements lists, skipping any provider that returns null.
 * The static LOCK is shared by all slides. Both list walks hold it, so writers that also
 * synchronize on LOCK cannot change a list during a walk.
 */
package com.syviza.easinoteio.model;

import com.syviza.easinoteio.item.ItemProvider;
import com.syviza.easinoteio.item.NoteItem;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 封装 slide StAX定义
 */
public class Slide2 implements ItemProvider {

    public String slideId;
    public float width;
    public float height;
    public Element2 background;
    public ArrayList<ItemProvider> elements;
    public ArrayList<ItemProvider> extraElements;
    public final static Object LOCK = new Object();

    public Slide2() {
        // Each new slide gets a random UUID as its id and a dark gray solid background by default.
        slideId = UUID.randomUUID().toString();
        background = new SolidColorBrush();
        elements = new ArrayList<>();
        extraElements = new ArrayList<>();
    }

    @Override
    public NoteItem getItem() {
        NoteItem item = new NoteItem();
        item.name = "Slide";
        item.uuid = slideId;
        item.attributes.put("Id", slideId);
        item.attributes.put("Width", width + "");
        item.attributes.put("Height", height + "");

        ArrayList<NoteItem> items = new ArrayList<>();
        items.add(background.getItem());
        item.children.put("Background", items);

        ArrayList<NoteItem> elemItems = new ArrayList<>();
        synchronized (LOCK) {
            for (ItemProvider provider : elements) {
                NoteItem i = provider.getItem();
                if (i != null)
                    elemItems.add(i);
            }
        }
        item.children.put("Elements", elemItems);

        ArrayList<NoteItem> extraItems = new ArrayList<>();
        // The empty check runs outside the lock; an empty list still yields an empty
        // "ExtraElements" entry.
        if (!extraElements.isEmpty()) {
            synchronized (LOCK) {
                for (ItemProvider provider : extraElements) {
                    NoteItem i = provider.getItem();
                    if (i != null)
                        extraItems.add(i);
                }
            }
        }
        item.children.put("ExtraElements", extraItems);
        return item;
    }
}
