/*
 * Wraps a non-focusable PopupWindow that holds an inflated numeric keypad layout. The size fields
 * start with fixed values, but the constructor replaces them with dimension resources. Callers
 * read these sizes through getWidth and getHeight to compute the placement before they call show.
 * setClickListener attaches one listener to all thirteen keypad buttons, and that listener tells
 * the buttons apart by view id.
 */
package com.syviza.commons.ui.qrcode;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.syviza.commons.ui.R;

public class NumKeyboardPopWindow {
    private View contentView;
    /**
     * Horizontal gap that BaseQrcodeShareManager adds between the QR panel and the keypad when
     * computing the showAtLocation x offset.
     */
    public static final int MARGIN_LEFT = 8;
    public static final int MARGIN_BOTTOM = 84;
    private Context mContext;
    private LinearLayout mKeyboardOptionLayout;
    /**
     * Initial sizes; the constructor always overwrites them with resource values before they are
     * read.
     */
    private int mHeight = 321;
    private PopupWindow mPopupWindow;
    private int mWidth = 214;

    public NumKeyboardPopWindow(Context context) {
        mContext = context;
        // getDimensionPixelOffset truncates the dimension to whole pixels.
        mWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.qrcode_keyboard_width);
        mHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.qrcode_keyboard_height);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.num_keyboard_popwindow, null);
        mKeyboardOptionLayout = (LinearLayout) contentView.findViewById(R.id.num_keyboard_option_layout);
        // The last argument, false, makes the popup non-focusable, so input comes from taps on its
        // buttons rather than from key events sent to it.
        mPopupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, false);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // Outside touches are handled together with a background drawable; on older platform
        // versions, PopupWindow only reacts to outside touches when a background is set.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_empty));
    }

    public void dismiss() {
        // Makes dismiss a no-op when the popup is missing or already hidden.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public int getHeight() {
        return mHeight;
    }

    public int getWidth() {
        return mWidth;
    }

    public void hideOptionLayout() {
        mKeyboardOptionLayout.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    /**
     * Every button must exist in the inflated layout, or findViewById returns null and the call
     * throws.
     */
    public void setClickListener(View.OnClickListener onClick) {
        contentView.findViewById(R.id.num_0).setOnClickListener(onClick);
        contentView.findViewById(R.id.num_1).setOnClickListener(onClick);
        contentView.findViewById(R.id.num_2).setOnClickListener(onClick);
        contentView.findViewById(R.id.num_3).setOnClickListener(onClick);
        contentView.findViewById(R.id.num_4).setOnClickListener(onClick);
        contentView.findViewById(R.id.num_5).setOnClickListener(onClick);
        contentView.findViewById(R.id.num_6).setOnClickListener(onClick);
        contentView.findViewById(R.id.num_7).setOnClickListener(onClick);
        contentView.findViewById(R.id.num_8).setOnClickListener(onClick);
        contentView.findViewById(R.id.num_9).setOnClickListener(onClick);
        contentView.findViewById(R.id.num_back).setOnClickListener(onClick);
        contentView.findViewById(R.id.num_cancel).setOnClickListener(onClick);
        contentView.findViewById(R.id.num_ok).setOnClickListener(onClick);
    }

    public void show(View mview, int gravity, int width, int height) {
        // width and height here are x and y offsets relative to gravity, not a size.
        mPopupWindow.showAtLocation(mview, gravity, width, height);
    }

    public interface NumkeyBoardListener {
        public void cancel();

        public void numClick(KeyEvent event);
    }
}
