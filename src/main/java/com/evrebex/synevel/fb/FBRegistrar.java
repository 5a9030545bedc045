/*
 * Client side of a Binder interface that registers a name with a type description and a heartbeat
 * callback. asInterface turns an IBinder into an FBRegistrar, giving either the same-process
 * object or a Proxy. The Proxy writes the arguments into a Parcel in a fixed order, sends them as
 * call code 1 and reads back a boolean. The receiving side must read the fields in that same
 * order.
 */
package com.evrebex.synevel.fb;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface FBRegistrar extends IInterface {

    boolean register(String fbname, FBTypeInfo typeInfo, HeartBeatCallback callback) throws RemoteException;

    public static abstract class Stub extends Binder implements FBRegistrar {

        /**
         * A null binder gives null. If queryLocalInterface finds an FBRegistrar under DESCRIPTOR,
         * calls go straight to that object with no parceling. Otherwise a new Proxy marshals each
         * call.
         */
        public static com.evrebex.synevel.fb.FBRegistrar asInterface(IBinder obj) {
            if ((obj==null)) {
                return null;
            }
            IInterface iin = (IInterface)obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof com.evrebex.synevel.fb.FBRegistrar))) {
                return ((com.evrebex.synevel.fb.FBRegistrar)iin);
            }
            return new com.evrebex.synevel.fb.FBRegistrar.Stub.Proxy(obj);
        }

        private static class Proxy implements com.evrebex.synevel.fb.FBRegistrar {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean register(String fbname, FBTypeInfo typeInfo, HeartBeatCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean ret = false;

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(fbname);
                    // A leading 1 or 0 tells the reader whether an FBTypeInfo body follows, which
                    // is how a null typeInfo is sent.
                    if (typeInfo != null) {
                        data.writeInt(1);
                        typeInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The callback travels as its binder so the remote side can later call
                    // onHeartBeat on it; a null callback is written as a null binder.
                    data.writeStrongBinder((callback!=null?callback.asBinder():null));
                    remote.transact(1, data, reply, 0);
                    // This rethrows any exception the remote side wrote into the reply, so it must
                    // run before the result is read. The boolean comes back as an int, and any
                    // nonzero value means true.
                    reply.readException();
                    ret = (0 != reply.readInt());
                } finally {
                    // Both parcels come from a pool, so they are returned here even when transact
                    // or readException throws.
                    reply.recycle();
                    data.recycle();
                }
                return ret;
            }
        }

        public Stub() {
        }
    }

    static final String DESCRIPTOR = "com.evrebex.synevel.fb.FBRegistrar";
}
