/*
 * Records a page change like ShapeAction, adding an int index and a locked flag that are set once
 * and not read in this class.
 */
package com.syviza.libeasinote.action;

import com.syviza.libeasinote.model.Page;
import com.syviza.libeasinote.model.PageManager;

public class TransformAction extends ShapeAction {
    private boolean locked;
    private int index;

    public TransformAction(PageManager document, Page fromPage, Page toPage, int index, boolean locked) {
        super(document, fromPage, toPage);
        this.index = index;
        this.locked = locked;
    }
}
