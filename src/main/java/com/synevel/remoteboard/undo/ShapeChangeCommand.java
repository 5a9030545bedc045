/*
 * Undo action for one eraser commit on a page, holding the shapes added and removed. The
 * constructor passes page and null to ActionBase and sets the inherited page field again.
 */
package com.synevel.remoteboard.undo;

import com.syviza.libeasinote.action.ActionBase;
import com.syviza.libeasinote.element.InkElement;
import com.syviza.libeasinote.model.Page;

import java.util.ArrayList;

public class ShapeChangeCommand extends ActionBase {
    private ArrayList<InkElement> addedShapes;
    private ArrayList<InkElement> removedShapes;

    public ShapeChangeCommand(Page page, ArrayList<InkElement> addedShapes, ArrayList<InkElement> removedShapes) {
        super(page, null);

        this.page = page;
        this.addedShapes = addedShapes;
        this.removedShapes = removedShapes;
    }
}
