/*
 * Records ink items moved on a page; the page and a copied item list are kept by ActionBase.
 */
package com.syviza.libeasinote.action;

import com.syviza.libeasinote.element.InkElement;
import com.syviza.libeasinote.model.Page;

import java.util.ArrayList;

public class MoveAction extends ActionBase {

    public MoveAction(Page page, ArrayList<InkElement> items) {
        super(page, items);
    }

}
