/*
 * Turns wired-headset plug, Bluetooth headset connection and Bluetooth adapter broadcasts into two
 * boolean callbacks on a single listener. Each event is passed on only while
 * MaxApiEngine.INSTANCE.room() is non-null and a listener is set; otherwise it is dropped.
 * addListener replaces any earlier listener and removeListener clears it.
 */
package com.fenranor.maxme.implement.speaker;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenranor.maxme.MaxApiEngine;

/**
 * 监听耳机变化和蓝牙耳机连接情况的广播接收器
 */
class HeadsetBroadcastReceiver extends BroadcastReceiver {
    public interface HeadsetBroadcastEventListener {
        /**
         * 有线耳机插入情况发生改变。
         * @param isPlugged 是否插入
         */
        void onHeadsetPlugStateChanged(boolean isPlugged);

        /**
         * 蓝牙设备连接状态发生改变。
         * @param isConnected 是否连接
         */
        void onBluetoothConnectionChanged(boolean isConnected);
    }

    private HeadsetBroadcastEventListener mHeadsetBroadcastEventListener;

    /**
     * 为广播中的两种事件添加监听器。
     * @param listener 监听器
     */
    final public void addListener(HeadsetBroadcastEventListener listener) {
        mHeadsetBroadcastEventListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
            if (MaxApiEngine.INSTANCE.room() != null && mHeadsetBroadcastEventListener != null) {
                // A missing state extra defaults to 0 and is reported as unplugged; only the value
                // 1 counts as plugged.
                int state = intent.getIntExtra("state", 0);
                mHeadsetBroadcastEventListener.onHeadsetPlugStateChanged(state == 1);
            }
            return;
        }

        if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
            if (MaxApiEngine.INSTANCE.room() != null && mHeadsetBroadcastEventListener != null) {
                // A missing extra reads as -1, which is not STATE_CONNECTED, so it is reported as
                // disconnected; the connecting and disconnecting states are also reported as
                // false.
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                mHeadsetBroadcastEventListener.onBluetoothConnectionChanged(state == BluetoothProfile.STATE_CONNECTED);
            }
            return;
        }

        if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            if (MaxApiEngine.INSTANCE.room() != null && mHeadsetBroadcastEventListener != null) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                // Only the adapter turning off is forwarded, as a disconnection; turning on and
                // the intermediate states produce no callback.
                if (state == BluetoothAdapter.STATE_OFF) {
                    mHeadsetBroadcastEventListener.onBluetoothConnectionChanged(false);
                }
            }
            return;
        }
    }

    /**
     * 移除监听器。
     */
    final public void removeListener() {
        mHeadsetBroadcastEventListener = null;
    }
}
