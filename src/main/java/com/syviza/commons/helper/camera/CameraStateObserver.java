/*
 * Turns USB attach and detach broadcasts, plus camera-selection broadcasts, into
 * CameraStateListener callbacks. A selection change passes the new id straight through. A USB
 * event triggers a rescan with CameraHelper.getRawIds, and onCameraChanged fires only when the
 * sorted raw id list differs from the previous scan. Call register before unregister.
 */
package com.syviza.commons.helper.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;

import java.util.Arrays;

/**
 * 摄像头状态观察者
 */
public class CameraStateObserver extends BroadcastReceiver {
    private Context mContext;
    private CameraStateListener mListener;
    /**
     * Raw ids from the last USB event. The field is null until the first event, and Arrays.equals
     * against null is false, so the first USB event always reports a change.
     */
    private String[] mRawCameraIds;

    public CameraStateObserver(Context context, CameraStateListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(CameraHelper.ACTION_SELECTED_CAMERA_CHANGED)) {
            String selected = intent.getStringExtra(CameraHelper.EXTRA_SELECTED_CAMERA);
            mListener.onSelectedCameraChanged(selected);
        } else {
            // Any other action reaching this branch is a USB attach or detach, since those are the
            // only other actions in the filter from register.
            String[] rawCameraIds = CameraHelper.getRawIds();
            if (!Arrays.equals(rawCameraIds, mRawCameraIds)) {
                mListener.onCameraChanged();
            }
            // 记录当前的摄像头id
            mRawCameraIds = rawCameraIds;
        }
    }

    public void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(CameraHelper.ACTION_SELECTED_CAMERA_CHANGED);
        mContext.registerReceiver(this, filter);
    }

    public void unregister() {
        // unregisterReceiver throws IllegalArgumentException if this receiver is not registered,
        // so pair each call with an earlier register.
        mContext.unregisterReceiver(this);
    }

    public interface CameraStateListener {
        void onCameraChanged();

        void onSelectedCameraChanged(String id);
    }
}
