/*
 * Tracks the device's active network and reports each connectivity broadcast to one listener as a
 * pair of new and previous reachability codes. start registers this receiver for connectivity
 * changes on the stored context, and stop unregisters it. A monitoring flag makes a repeated start
 * or stop do nothing, so the receiver is never registered twice or unregistered while not
 * registered.
 */
package com.fenranor.maxme.implement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态监测器
 */

public class MaxNetworkReachable extends BroadcastReceiver {
    /**
     * Mobile and Wi-Fi share their values with the platform's network type codes, which lets
     * onReceive compare the raw type directly against them.
     */
    public static final int REACHABLE_TYPE_MOBILE = 0;
    public static final int REACHABLE_TYPE_WIFI = 1;
    // 有线网络
    public static final int REACHABLE_TYPE_WIRED = 2;
    public static final int REACHABLE_TYPE_NONE = -1;
    public static final int REACHABLE_TYPE_UNKNOWN = -2;

    private IReachableListener mReachableListener;
    private boolean mIsMonitor = false;
    /**
     * Starts as UNKNOWN, so the first callback after start reports UNKNOWN as the old state.
     */
    private int mReachableType = REACHABLE_TYPE_UNKNOWN;
    private Context mContext;

    public MaxNetworkReachable(Context context) {
        mContext = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        int oldNetType = mReachableType;
        // No active network, or one that is not available, maps to NONE. Any type code other than
        // mobile, Wi-Fi or Ethernet also maps to NONE below.
        if (info == null || !info.isAvailable()) {
            mReachableType = REACHABLE_TYPE_NONE;
        } else {
            switch (info.getType()) {
                case REACHABLE_TYPE_MOBILE:
                    mReachableType = REACHABLE_TYPE_MOBILE;
                    break;
                case REACHABLE_TYPE_WIFI:
                    mReachableType = REACHABLE_TYPE_WIFI;
                    break;
                case ConnectivityManager.TYPE_ETHERNET:
                    mReachableType = REACHABLE_TYPE_WIRED;
                    break;
                default:
                    mReachableType = REACHABLE_TYPE_NONE;
                    break;
            }
        }

        // Fires on every broadcast, even when the type did not change, so both arguments can be
        // equal.
        if (mReachableListener != null) {
            mReachableListener.onReachableChanged(mReachableType, oldNetType);
        }
    }

    void setOnReachableListener(IReachableListener listener) {
        mReachableListener = listener;
    }

    void start() {
        if (mIsMonitor) {
            return;
        }

        mIsMonitor = true;

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(this, filter);
    }

    void stop() {
        if (!mIsMonitor) {
            return;
        }
        mIsMonitor = false;
        mContext.unregisterReceiver(this);
    }

    interface IReachableListener {
        void onReachableChanged(int reachableState, int oldReachableState);
    }
}
