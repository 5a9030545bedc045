/*
 * One entry of the long-press popup: it inflates its layout, shows the given text, and routes
 * clicks to a callback.
 */
package com.evrebex.scorpion.teams.module.chat.operation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrebex.scorpion.teams.R;

/**
 * @description:长按弹框的弹窗项
 */
public class OperationItemView extends LinearLayout {

    /**
     * Package-private so that OperationClickListener can read it when a click arrives.
     */
    String text;
    private View rootView;

    public OperationItemView(Context context, String text) {
        super(context);
        setUp(context, text);
    }

    public void setOnOperationClickListener(OperationClickCallback callback) {
        rootView.setOnClickListener(new OperationClickListener(this, callback));
    }

    private void setUp(Context context, String text) {
        // With attachToRoot true, inflate returns this view, so rootView is the item itself and
        // the layout's contents become its children.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_msg_operation_item, this, true);
        this.text = text;
        TextView textView = rootView.findViewById(R.id.operation_textview);
        textView.setText(text);
    }
}
