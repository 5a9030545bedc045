/*
 * Logs the action of every broadcast it receives and forwards the broadcast to the observer given
 * at construction; which actions arrive depends on the filter used when it is registered.
 */
package com.fenranor.maxme.implement.broadcast_receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 该类用于订阅系统发出的各类广播，详见注册该Receiver的地方
 */

public class SystemBroadcastReceiver extends BroadcastReceiver {
    private ISystemBroadcastReceiverObserver _observer = null;

    public SystemBroadcastReceiver(ISystemBroadcastReceiverObserver observer) {
        _observer = observer;
    }

    /**
     * 处理Broadcast，发出观察者通知
     * @param context
     * @param intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Concatenating with an empty string logs a null action as the text null.
        Log.d("SystemBroadcastReceiver", intent.getAction()+"");
        if (_observer != null) {
            _observer.OnReceive(context, intent);
        }
    }

    public interface ISystemBroadcastReceiverObserver {
        void OnReceive(Context context, Intent intent);
    }
}
