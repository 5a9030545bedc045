/*
 * Holds one eagerly created instance returned by getInstance; bind, unBind, openOSD and closeOSD
 * have empty bodies.
 */
package com.syviza.commons.helper.touch;

import android.content.Context;

public class TouchHelper {
    private static TouchHelper sMcuTouchHelper = new TouchHelper();

    public static TouchHelper getInstance() {
        return sMcuTouchHelper;
    }

    public void bind(Context context) {
    }

    public void unBind() {
    }

    public void openOSD() {
    }

    public void closeOSD() {

    }
}
