/*
 * Base for actions that pair a page before and a page after a change within a PageManager; all
 * three references are stored as given, without copying.
 */
package com.syviza.libeasinote.action;

import com.syviza.libeasinote.model.Page;
import com.syviza.libeasinote.model.PageManager;

public abstract class ShapeAction implements Action2 {
    protected PageManager document;
    protected Page fromPage;
    protected Page toPage;

    public ShapeAction(PageManager document, Page fromPage, Page toPage) {
        this.document = document;
        this.fromPage = fromPage;
        this.toPage = toPage;
    }
}
