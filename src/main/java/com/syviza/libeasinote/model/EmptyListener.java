/*
 * Page update listener whose callbacks all do nothing, for use where a listener is required but no
 * reaction is wanted; its PageManager reference goes unused here.
 */
package com.syviza.libeasinote.model;

import android.graphics.Bitmap;

import com.syviza.libeasinote.action.Action2;
import com.syviza.libeasinote.element.InkElement;

class EmptyListener implements PageUpdateListener {
    final PageManager document;

    EmptyListener(PageManager document) {
        this.document = document;
    }

    @Override
    public void onItemAdded(InkElement item) {

    }

    @Override
    public void onActionAdded(Action2 action) {

    }

    @Override
    public void onImageLoaded(String path, Bitmap bitmap) {

    }
}
