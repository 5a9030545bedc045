/*
 * An indeterminate progress dialog: the constructor sets the process layout, finds its title view
 * and lets the user cancel by back press or by touching outside, and setTitle writes to that view.
 */
package com.syviza.commons.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.syviza.commons.ui.R;

/**
 * 不确定进度的Dialog
 *
 */
public class ProcessDialog extends Dialog {
    private Context mContext;
    private TextView mTitleTV;

    public ProcessDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        initView();
    }

    public void initView() {
        setContentView(R.layout.process_dialog_layout);
        mTitleTV = (TextView) findViewById(R.id.title);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    public void setTitle(String strTitle) {
        mTitleTV.setText(strTitle);
    }
}
