/*
 * Main-thread handler for a PageSyncer: message 1 calls syncCurrent, which queues the save on the
 * background executor; other messages are ignored.
 */
package com.syviza.libeasinote.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class SyncHandler extends Handler {
    final PageSyncer owner;

    SyncHandler(PageSyncer syncer, Looper looper) {
        super(looper);
        this.owner = syncer;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1 && owner.dataSource != null) { // 同步当前页数据
            owner.syncCurrent();
        }
    }
}
