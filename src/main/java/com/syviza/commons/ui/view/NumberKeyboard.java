/*
 * Inflates a keypad layout with eleven keys, ten digits and a backspace. setClickListener gives
 * every key the same listener, which must tell keys apart by the clicked view's id.
 */
package com.syviza.commons.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.syviza.commons.ui.R;

public class NumberKeyboard extends RelativeLayout {

    private View mContentView;

    private Context mContext;

    public NumberKeyboard(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initViews();
    }

    private void initViews() {
        // With attachToRoot set to true, inflate returns this layout itself, so later lookups
        // search the keys inflated into it.
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.custom_keyboard_layout, this, true);
    }

    /**
     * This replaces any listener previously set on these eleven keys, since each view holds only
     * one click listener. Keys that exist in the layout but are not listed here keep no handler.
     */
    public void setClickListener(OnClickListener clickListener){
        mContentView.findViewById(R.id.num_0).setOnClickListener(clickListener);
        mContentView.findViewById(R.id.num_1).setOnClickListener(clickListener);
        mContentView.findViewById(R.id.num_2).setOnClickListener(clickListener);
        mContentView.findViewById(R.id.num_3).setOnClickListener(clickListener);
        mContentView.findViewById(R.id.num_4).setOnClickListener(clickListener);
        mContentView.findViewById(R.id.num_5).setOnClickListener(clickListener);
        mContentView.findViewById(R.id.num_6).setOnClickListener(clickListener);
        mContentView.findViewById(R.id.num_7).setOnClickListener(clickListener);
        mContentView.findViewById(R.id.num_8).setOnClickListener(clickListener);
        mContentView.findViewById(R.id.num_9).setOnClickListener(clickListener);
        mContentView.findViewById(R.id.num_back).setOnClickListener(clickListener);
    }

}
