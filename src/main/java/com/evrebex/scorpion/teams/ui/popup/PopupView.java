/*
 * Shows caller-supplied text in a LinearLayout filled from the popup layout resource.
 */
package com.evrebex.scorpion.teams.ui.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrebex.scorpion.teams.R;

public class PopupView extends LinearLayout {
    public PopupView(Context context,String text) {
        super(context);
        bindText(context,text);
    }

    private void bindText(Context context,String text){
        // Inflating with attachToRoot true adds the layout's views to this view and returns this,
        // so the lookup below searches this popup's own children.
        View contentView = LayoutInflater.from(context).inflate(com.evrebex.scorpion.teams.R.layout.layout_popup_window, this, true);
        ((TextView)contentView.findViewById(R.id.textView)).setText(text);
    }
}
