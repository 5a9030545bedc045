/*
 * Maps a click on one of the popup's color buttons to its color string by view id. It reports that
 * color through the owning popup and then closes the popup. One instance is shared by all seven
 * buttons.
 */
package com.syviza.commons.ui.mark;

import android.view.View;
import android.view.View.OnClickListener;

import com.syviza.commons.ui.R;

/**
 * 当colors被点击，回调该类的方法。
 */
class CustomColorClickListener implements OnClickListener {

    final CustomColorPopWindow popWindow;

    CustomColorClickListener(CustomColorPopWindow popWindow) {
        this.popWindow = popWindow;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        String color;

        if (id == R.id.color_316c00_imagebutton) {
            color = CustomColorPopWindow.COLOR_316C00;
        } else if (id == R.id.color_ff8b00_imagebutton) {
            color = CustomColorPopWindow.COLOR_FF8B00;
        } else if (id == R.id.color_ff1ed0_imagebutton) {
            color = CustomColorPopWindow.COLOR_FF1ED0;
        } else if (id == R.id.color_8b7e6e_imagebutton) {
            color = CustomColorPopWindow.COLOR_8B7E6E;
        } else if (id == R.id.color_316ed9_imagebutton) {
            color = CustomColorPopWindow.COLOR_316ED9;
        } else if (id == R.id.color_321eb5_imagebutton) {
            color = CustomColorPopWindow.COLOR_321EB5;
        } else if (id == R.id.color_66d552_imagebutton) {
            color = CustomColorPopWindow.COLOR_66D552;
        } else {
            // An id not listed here yields an empty string, which fireCustomColorListener drops.
            // The callback is skipped, but the popup still closes.
            color = "";
        }

        popWindow.fireCustomColorListener(color);

        // Reporting first and dismissing second means onColorSelected runs before the dismiss
        // listener delivers onPopWindowDismiss.
        popWindow.dismiss();
    }
}
