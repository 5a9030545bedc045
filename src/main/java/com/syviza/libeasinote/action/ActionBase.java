/*
 * Base for actions on one page's ink items; the item list is copied, so later caller changes don't
 * reach it, and a null list leaves items null.
 */
package com.syviza.libeasinote.action;

import com.syviza.libeasinote.element.InkElement;
import com.syviza.libeasinote.model.Page;

import java.util.ArrayList;

public abstract class ActionBase implements Action2 {
    protected Page page;
    protected ArrayList<InkElement> items;

    public ActionBase(Page page, ArrayList<InkElement> items) {
        this.page = page;
        if (items != null) {
            this.items = new ArrayList<>(items);
        }
    }
}
