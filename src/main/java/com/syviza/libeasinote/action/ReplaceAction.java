/*
 * Records one page being replaced by another within a PageManager, holding both pages through
 * ShapeAction.
 */
package com.syviza.libeasinote.action;

import com.syviza.libeasinote.model.Page;
import com.syviza.libeasinote.model.PageManager;

public class ReplaceAction extends ShapeAction {

    public ReplaceAction(PageManager document, Page fromPage, Page toPage) {
        super(document, fromPage, toPage);
    }

}
