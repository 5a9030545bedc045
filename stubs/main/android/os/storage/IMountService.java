// Stand-in for android.os.storage.IMountService, the platform's mount service interface that API 26
// removed (getVolumeLabel is an MTK addition): the members StorageHelper calls. asInterface hands back
// a service published in this process (a Stub) and null otherwise, as there is no mount service to bind.
package android.os.storage;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMountService extends IInterface {

    String getVolumeLabel(String volume) throws RemoteException;

    abstract class Stub extends Binder implements IMountService {
        private static final String DESCRIPTOR = "IMountService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMountService asInterface(IBinder obj) {
            IInterface local = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IMountService ? (IMountService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
