// Stand-in for the trafficcontrol service's AIDL interface IDataTransfer; the tree calls none of its methods.
package cn.dradaria.trafficcontrol.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IDataTransfer extends IInterface {

    abstract class Stub extends Binder implements IDataTransfer {
        private static final String DESCRIPTOR = "cn.dradaria.trafficcontrol.interfaces.IDataTransfer";

        /** The local implementation when the binder is in this process, otherwise a proxy over the binder. */
        public static IDataTransfer asInterface(final IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IDataTransfer) {
                return (IDataTransfer) local;
            }
            return new IDataTransfer() {
                @Override
                public IBinder asBinder() {
                    return obj;
                }
            };
        }
    }
}
