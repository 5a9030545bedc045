/*
 * Exposes a BaseWhiteboardView's current page, selection overlay and image edit view through
 * BoardContent, reading the owner's fields on every call, so results follow the view's live state.
 */
package com.syviza.libeasinote.whiteboard.views;

import com.syviza.libeasinote.element.SelectionOverlay;
import com.syviza.libeasinote.model.Page;
import com.syviza.libeasinote.imageedit.ImageEditView;

class BoardContentAdapter implements BoardContent {

    BoardContentAdapter(BaseWhiteboardView whiteboardView) {
        owner = whiteboardView;
    }

    @Override
    public Page getCurrentPage() {
        return owner.currentPage;
    }


    @Override
    public SelectionOverlay getSelectionBox() {
        return owner.stateHolder.getSelectionBox();
    }

    @Override
    public void setImageEditState(ImageEditView.EditMode mode) {
        // Ignored when the owner has no image edit view.
        if (owner.imageEditView != null)
            owner.imageEditView.setImageEditState(mode);
    }

    private final BaseWhiteboardView owner;
}
