/*
 * Page.loadItems calls onItemAdded for each rebuilt stroke and onImageLoaded with each image's
 * cache key and bitmap.
 */
package com.syviza.libeasinote.model;

import android.graphics.Bitmap;

import com.syviza.libeasinote.action.Action2;
import com.syviza.libeasinote.element.InkElement;

public interface PageUpdateListener {
    void onItemAdded(InkElement inkElement);

    void onActionAdded(Action2 action);

    void onImageLoaded(String str, Bitmap bitmap);
}
