/*
 * Gives read access to the current page and its selection overlay, and a setter for the image edit
 * mode.
 */
package com.syviza.libeasinote.whiteboard.views;

import com.syviza.libeasinote.element.SelectionOverlay;
import com.syviza.libeasinote.imageedit.ImageEditView;
import com.syviza.libeasinote.model.Page;

public interface BoardContent {

    /**
     * 当前的page
     */
    Page getCurrentPage();

    SelectionOverlay getSelectionBox();

    void setImageEditState(ImageEditView.EditMode mode);
}
