/*
 * Receiving side of a one-method Binder callback. A subclass implements onHeartBeat and passes
 * itself where FBRegistrar.register expects a callback, and an incoming TRANSACTION_onHeartBeat
 * call runs it.
 */
package com.evrebex.synevel.fb;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface HeartBeatCallback extends IInterface {

    void onHeartBeat() throws RemoteException;

    public abstract static class Stub extends Binder implements HeartBeatCallback {

        static final String DESCRIPTOR = "com.evrebex.synevel.fb.HeartBeatCallback";

        public Stub() {
            // Attaching under DESCRIPTOR lets queryLocalInterface in the same process return this
            // object directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onHeartBeat:
                    // Checks the caller's interface token before running onHeartBeat;
                    // writeNoException then tells the caller that no error occurred.
                    data.enforceInterface(DESCRIPTOR);
                    this.onHeartBeat();
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        static final int TRANSACTION_onHeartBeat = (IBinder.FIRST_CALL_TRANSACTION + 0);
    }
}
