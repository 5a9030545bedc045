/*
 * Passes each received data packet to the owner's listener, with the context's trace id and its
 * topic as the pipeline name. Packets are dropped while no listener is set.
 */
package com.renvivex.library.mc.connection;

import com.renvivex.rtmq.base.jni.IDataObserver;
import com.renvivex.rtmq.base.jni.RtmqContext;

class DataObserverAdapter implements IDataObserver {

    final RtmqClient owner;

    DataObserverAdapter(RtmqClient owner) {
        this.owner = owner;
    }

    @Override
    public void recvCallback(byte[] bytes, RtmqContext context) {
        if (owner.listener != null) {
            owner.listener.onData(bytes, context.traceId, context.topic);
        }
    }
}
