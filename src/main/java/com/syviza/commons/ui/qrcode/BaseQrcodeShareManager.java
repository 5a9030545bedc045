/*
 * Coordinates a QR code share panel and a numeric keypad popup that are both anchored to one view,
 * and keeps the password state (an enabled flag and the text) that they share. The panel reports
 * password, cancel and retry events back through its listener interface, which this class
 * implements. Keypad clicks go through NumBoardClickListener into onKeyDown, which forwards key
 * codes to the panel's password field. Subclasses supply tryAgain and setPassword, which receive
 * retry requests and every change of password state. Both popups are built in the constructor, so
 * the context must be able to inflate layouts.
 */
package com.syviza.commons.ui.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;

public abstract class BaseQrcodeShareManager implements QrcodePopWindow.OnQrcodeListener {
    /**
     * Password state that notifyQrcodePopWindow pushes into the panel; the keypad's cancel button
     * reads it to restore the last committed display.
     */
    boolean mIsPwd = false;
    public Context mContext;
    String mPassword;
    QrcodePopWindow mQrcodePopWindow;
    NumKeyboardPopWindow mNumKeyboardPopWindow;
    private View.OnClickListener mNumBoardOnClickListener = new NumBoardClickListener(this);
    public View mView;

    public BaseQrcodeShareManager(Context context, View view) {
        mContext = context;
        mView = view;
        mQrcodePopWindow = new QrcodePopWindow(mContext);
        mQrcodePopWindow.setOnQrcodeListener(this);
        mNumKeyboardPopWindow = new NumKeyboardPopWindow(mContext);
        mNumKeyboardPopWindow.setClickListener(mNumBoardOnClickListener);
    }

    public abstract void tryAgain();

    /**
     * The only path by which keypad input reaches the panel's password field.
     */
    final void onKeyDown(int keyCode) {
        mQrcodePopWindow.onKeyDown(keyCode);
    }

    public void hideAllPopWindow() {
        mQrcodePopWindow.dismiss();
        mNumKeyboardPopWindow.dismiss();
    }

    public void notifyQrcodePopWindow(int gravity, int width, int height) {
        mQrcodePopWindow.show(mView, gravity, width, height);
        // Showing alone does not refresh the lock display, so the stored state is applied after
        // every show.
        mQrcodePopWindow.updateQrcodeInfoStatus(mIsPwd, mPassword);
    }

    @Override
    public void onPasswordButtonClick(int gravity, int popWidth, int popHeight, int marginBottom) {
        // The keypad opens only when it is hidden, so repeated taps on the password field don't
        // stack popups.
        if (mNumKeyboardPopWindow != null && !mNumKeyboardPopWindow.isShowing()) {
            // Position the number keyboard next to the QR code popup
            int marginLeft = popWidth + NumKeyboardPopWindow.MARGIN_LEFT;
            // This is the difference between the panel and keypad heights, used to align the two
            // vertically.
            int keyboardHeight = popHeight - mNumKeyboardPopWindow.getHeight();
            int marginTop;
            if (gravity == Gravity.CENTER) {
                // For example, a panel width of 366 and a keypad width of 214 give (366 + 214) / 2
                // + 8 = 298, and a height difference of 79 gives marginTop -39 (Java division
                // truncates toward zero).
                marginLeft = (popWidth + mNumKeyboardPopWindow.getWidth()) / 2 + NumKeyboardPopWindow.MARGIN_LEFT;
                marginTop = -keyboardHeight / 2;
            } else {
                // For other gravities, the offset is the height difference plus the panel's bottom
                // margin, for example 79 + 84 = 163.
                marginTop = keyboardHeight + marginBottom;
            }
            mNumKeyboardPopWindow.getWidth();
            mNumKeyboardPopWindow.getHeight();
            mNumKeyboardPopWindow.show(mView, gravity, marginLeft, marginTop);
        }
    }

    public abstract void setPassword(boolean isPwd, String pwd);

    @Override
    public void onPasswordSetCancel() {
        // Cancelling always stores an empty password before the subclass is told.
        mIsPwd = false;
        mPassword = "";
        setPassword(mIsPwd, mPassword);
    }

    @Override
    public void onPasswordSetOver(boolean isPwd, String pwd) {
        mIsPwd = isPwd;
        mPassword = pwd;
        setPassword(mIsPwd, mPassword);
    }

    @Override public void onRetryButtonClick() {
        tryAgain();
    }

    public void setQrcodeImageInfos(Bitmap bitmap) {
        mQrcodePopWindow.setQrcodeImageInfos(bitmap);
    }

    public void showErrorView(String errorMessage) {
        mQrcodePopWindow.setQrcodeUnEnable(errorMessage);
    }

    public void showNetworkError() {
        mQrcodePopWindow.setQrcodeNetworkUnavailable();
    }

    /**
     * Puts the panel back in its loading state before showing it; showQrcodeView shows the panel
     * without resetting it.
     */
    public void showQrcodePopWindowWithResetMode(int gravity, int width, int height) {
        mQrcodePopWindow.resetQrcodeView();
        mQrcodePopWindow.show(mView, gravity, width, height);
    }

    public void showQrcodeView(int gravity, int width, int height) {
        mQrcodePopWindow.show(mView, gravity, width, height);
    }

}
