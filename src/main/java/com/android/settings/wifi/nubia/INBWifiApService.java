/*
 * Defines a Binder interface together with its marshalling code. Callers get an implementation
 * through Stub.asInterface, which returns the same-process object directly or wraps a remote
 * binder in a Proxy. Proxy writes the interface token and the arguments into a Parcel and
 * transacts with a numeric code. In the serving process, Stub.onTransact checks the token, reads
 * the arguments in the same order and dispatches to the abstract methods. Six calls are one-way
 * with no reply, while getWifiApState and setWifiEnabled block for a reply holding an exception
 * marker followed by an int.
 */
package com.android.settings.wifi.nubia;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface INBWifiApService extends IInterface {
    public void closeWifiAp() throws RemoteException;

    public void open5GWifiAp(String name, String password) throws RemoteException;

    public void openWifiAp(String name, String password) throws RemoteException;

    public void restoreWifiApConfiguration() throws RemoteException;

    public void saveWifiApConfiguration() throws RemoteException;

    /**
     * The boolean travels as an int in both directions (1 or 0), and the result is whatever the
     * serving implementation returns.
     */
    public boolean setWifiEnabled(boolean enabled) throws RemoteException;

    public void startWifiAp() throws RemoteException;

    /**
     * The meaning of the returned int is set by the serving implementation; this interface only
     * carries it.
     */
    public int getWifiApState() throws RemoteException;

    /**
     * Server-side base class: a subclass implements the interface methods, and incoming
     * transactions reach them through onTransact.
     */
    public abstract class Stub extends Binder implements INBWifiApService {
        private static final String DESCRIPTOR = "com.android.settings.wifi.nubia.INBWifiApService";
        /**
         * These codes are the wire contract; Proxy passes the same values as literals, so changing
         * one here needs the matching literal changed in Proxy, or calls will dispatch to the
         * wrong method.
         */
        static final int TRANSACTION_closeWifiAp = 2;
        static final int TRANSACTION_getWifiApState = 3;
        static final int TRANSACTION_open5GWifiAp = 6;
        static final int TRANSACTION_openWifiAp = 1;
        static final int TRANSACTION_restoreWifiApConfiguration = 5;
        static final int TRANSACTION_saveWifiApConfiguration = 4;
        static final int TRANSACTION_setWifiEnabled = 8;
        static final int TRANSACTION_startWifiAp = 7;

        @Override // android.os.Binder, android.os.IBinder
        public IBinder asBinder() {
            return this;
        }

        /**
         * attachInterface registers this object under the descriptor, so queryLocalInterface in
         * the same process returns it instead of a Proxy.
         */
        public Stub() {
            attachInterface(this, "com.android.settings.wifi.nubia.INBWifiApService");
        }

        /**
         * Returns null for a null binder, the local object cast directly when it lives in this
         * process, and otherwise a Proxy that sends every call over IPC.
         */
        public static INBWifiApService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface("com.android.settings.wifi.nubia.INBWifiApService");
            // The instanceof check guards against a local object registered under the same
            // descriptor that does not implement this interface; such a binder is treated as
            // remote.
            if (localInterface == null || !(localInterface instanceof INBWifiApService)) {
                return new Proxy(iBinder);
            }
            return (INBWifiApService) localInterface;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean wifiEnabled;
            // INTERFACE_TRANSACTION
            if (code == 1598968902) {
                // This transaction is answered before the switch and without enforceInterface,
                // returning only the descriptor string.
                reply.writeString("com.android.settings.wifi.nubia.INBWifiApService");
                return true;
            }
            switch (code) {
                case TRANSACTION_openWifiAp /* 1 */:
                    // enforceInterface throws if the parcel's token does not match the descriptor,
                    // so a caller of a different interface cannot reach these methods.
                    data.enforceInterface("com.android.settings.wifi.nubia.INBWifiApService");
                    // Arguments are read in the order Proxy writes them, name first and then
                    // password; swapping the writes on either side would swap the values.
                    openWifiAp(data.readString(), data.readString());
                    return true;
                case TRANSACTION_closeWifiAp /* 2 */:
                    data.enforceInterface("com.android.settings.wifi.nubia.INBWifiApService");
                    // Nothing is written to reply, because Proxy sends this code one-way and never
                    // reads a reply.
                    closeWifiAp();
                    return true;
                case TRANSACTION_getWifiApState /* 3 */:
                    data.enforceInterface("com.android.settings.wifi.nubia.INBWifiApService");
                    int wifiApState = getWifiApState();
                    // writeNoException must come before the value, because Proxy calls
                    // readException first and then readInt; without it the state would be read as
                    // the exception header.
                    reply.writeNoException();
                    reply.writeInt(wifiApState);
                    return true;
                case TRANSACTION_saveWifiApConfiguration /* 4 */:
                    data.enforceInterface("com.android.settings.wifi.nubia.INBWifiApService");
                    saveWifiApConfiguration();
                    return true;
                case TRANSACTION_restoreWifiApConfiguration /* 5 */:
                    data.enforceInterface("com.android.settings.wifi.nubia.INBWifiApService");
                    restoreWifiApConfiguration();
                    return true;
                case TRANSACTION_open5GWifiAp /* 6 */:
                    data.enforceInterface("com.android.settings.wifi.nubia.INBWifiApService");
                    open5GWifiAp(data.readString(), data.readString());
                    return true;
                case TRANSACTION_startWifiAp /* 7 */:
                    data.enforceInterface("com.android.settings.wifi.nubia.INBWifiApService");
                    startWifiAp();
                    return true;
                case TRANSACTION_setWifiEnabled /* 8 */:
                    data.enforceInterface("com.android.settings.wifi.nubia.INBWifiApService");
                    // Any nonzero int means true, so 1 enables and 0 disables.
                    wifiEnabled = setWifiEnabled(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(wifiEnabled ? 1 : 0);
                    return true;
                default:
                    // Codes not listed here fall back to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements INBWifiApService {
            private IBinder mRemote;

            public String getInterfaceDescriptor() {
                return "com.android.settings.wifi.nubia.INBWifiApService";
            }

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override // com.android.settings.wifi.nubia.INBWifiApService
            public void openWifiAp(String name, String password) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.android.settings.wifi.nubia.INBWifiApService");
                    data.writeString(name);
                    data.writeString(password);
                    // Flag 1 is IBinder.FLAG_ONEWAY, so the call returns without waiting for the
                    // server and no reply parcel is passed.
                    this.mRemote.transact(1, data, null, 1);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws.
                    data.recycle();
                }
            }

            @Override // com.android.settings.wifi.nubia.INBWifiApService
            public void closeWifiAp() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.android.settings.wifi.nubia.INBWifiApService");
                    this.mRemote.transact(2, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.android.settings.wifi.nubia.INBWifiApService
            public int getWifiApState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.android.settings.wifi.nubia.INBWifiApService");
                    // Flag 0 makes the call synchronous, so this blocks until the server has
                    // filled reply.
                    this.mRemote.transact(3, data, reply, 0);
                    // Rethrows any exception the server recorded in the reply; it must run before
                    // readInt because the exception header comes first.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    // Both parcels are recycled on every path, including when readException
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.android.settings.wifi.nubia.INBWifiApService
            public void saveWifiApConfiguration() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.android.settings.wifi.nubia.INBWifiApService");
                    this.mRemote.transact(4, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.android.settings.wifi.nubia.INBWifiApService
            public void restoreWifiApConfiguration() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.android.settings.wifi.nubia.INBWifiApService");
                    this.mRemote.transact(5, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.android.settings.wifi.nubia.INBWifiApService
            public void open5GWifiAp(String name, String password) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.android.settings.wifi.nubia.INBWifiApService");
                    data.writeString(name);
                    data.writeString(password);
                    this.mRemote.transact(6, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.android.settings.wifi.nubia.INBWifiApService
            public void startWifiAp() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.android.settings.wifi.nubia.INBWifiApService");
                    this.mRemote.transact(7, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.android.settings.wifi.nubia.INBWifiApService
            public boolean setWifiEnabled(boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.android.settings.wifi.nubia.INBWifiApService");
                    data.writeInt(enabled ? 1 : 0);
                    this.mRemote.transact(8, data, reply, 0);
                    reply.readException();
                    boolean result = true;
                    // Mirrors the server's encoding: only 0 gives false, and any other value gives
                    // true.
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
