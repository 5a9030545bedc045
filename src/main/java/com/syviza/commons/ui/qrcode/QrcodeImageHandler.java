/*
 * Handler bound to the looper it is given (the main looper in QrcodePopWindow). It sets the Bitmap
 * carried in a message's obj onto the panel's image view, so messages from any thread update the
 * view on that looper.
 */
package com.syviza.commons.ui.qrcode;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class QrcodeImageHandler extends Handler {
    final QrcodePopWindow popWindow;

    QrcodeImageHandler(QrcodePopWindow qrcodePopWindow, Looper looper) {
        super(looper);
        this.popWindow = qrcodePopWindow;
    }

    @Override
    public void handleMessage(Message msg) {
        Bitmap bitmap = (Bitmap) msg.obj;
        popWindow.mQrcodeImageView.setImageBitmap(bitmap);
    }
}
