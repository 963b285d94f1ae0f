/*
 * Defines a Binder IPC contract for controlling a Wi-Fi access point. It covers opening the access
 * point with a name and password (including a 5G variant), closing or starting it, saving and
 * restoring its configuration, querying its state, and switching Wi-Fi on or off. Stub.asInterface
 * gives callers either the in-process Stub or a Proxy that parcels the arguments and calls
 * transact. Most Proxy methods send one-way transactions with no reply Parcel, so they return
 * without waiting and never see exceptions thrown on the service side. Only getWifiApState and
 * setWifiEnabled wait for a reply, and among the interface's own codes only these two get a reply
 * written in onTransact.
 */
package com.talletia.settings.backup;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface INBWifiApService extends IInterface {
	public abstract void openWifiAp(String SSID, String pwd)
			throws RemoteException;

	public abstract void closeWifiAp() throws RemoteException;

	public abstract int getWifiApState() throws RemoteException;

	public abstract void saveWifiApConfiguration() throws RemoteException;

	public abstract void restoreWifiApConfiguration() throws RemoteException;

	public abstract void open5GWifiAp(String SSID, String pwd)
			throws RemoteException;

	public abstract void startWifiAp() throws RemoteException;
	
	public abstract boolean setWifiEnabled(boolean enabled) throws RemoteException;

	public static abstract class Stub extends Binder implements
			INBWifiApService {
		private static final String DESCRIPTOR = "com.talletia.settings.backup.INBWifiApService";
		/**
		 * The Stub and Proxy must agree on these codes, because onTransact dispatches on the
		 * number alone.
		 */
		static final int TRANSACTION_closeWifiAp = 2;
		static final int TRANSACTION_getWifiApState = 3;
		static final int TRANSACTION_openWifiAp = 1;
		static final int TRANSACTION_restoreWifiApConfiguration = 5;
		static final int TRANSACTION_saveWifiApConfiguration = 4;
		static final int TRANSACTION_open5GWifiAp = 6;
		static final int TRANSACTION_startWifiAp = 7;
		static final int TRANSACTION_setWifiEnabled = 8;
		
		public Stub() {
			attachInterface(this, "com.talletia.settings.backup.INBWifiApService");
		}

		/**
		 * Returns null for a null binder. An in-process implementation is returned directly, and
		 * any other binder is wrapped in a new Proxy.
		 */
		public static INBWifiApService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj
					.queryLocalInterface("com.talletia.settings.backup.INBWifiApService");
			if ((iin != null) && ((iin instanceof INBWifiApService))) {
				return (INBWifiApService) iin;
			}
			return new Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		/**
		 * Cases for the one-way codes call neither writeNoException nor any reply write, because
		 * the Proxy sent no reply Parcel to read them. Arguments are still read in the exact order
		 * the Proxy wrote them.
		 */
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			boolean _result;
			switch (code) {
			case TRANSACTION_openWifiAp: {
				data.enforceInterface("com.talletia.settings.backup.INBWifiApService");
				String _arg0 = data.readString();
				String _arg1 = data.readString();
				openWifiAp(_arg0, _arg1);
				_result = true;
				break;
			}
			case TRANSACTION_closeWifiAp:
				data.enforceInterface("com.talletia.settings.backup.INBWifiApService");
				closeWifiAp();
				_result = true;
				break;
			case TRANSACTION_getWifiApState: {
				data.enforceInterface("com.talletia.settings.backup.INBWifiApService");
				int _state = getWifiApState();
				reply.writeNoException();
				reply.writeInt(_state);
				_result = true;
				break;
			}
			case TRANSACTION_saveWifiApConfiguration:
				data.enforceInterface("com.talletia.settings.backup.INBWifiApService");
				saveWifiApConfiguration();
				_result = true;
				break;
			case TRANSACTION_restoreWifiApConfiguration:
				data.enforceInterface("com.talletia.settings.backup.INBWifiApService");
				restoreWifiApConfiguration();
				_result = true;
				break;
			case TRANSACTION_open5GWifiAp: {
				data.enforceInterface("com.talletia.settings.backup.INBWifiApService");
				String _arg0 = data.readString();
				String _arg1 = data.readString();
				open5GWifiAp(_arg0,_arg1);
				_result = true;
				break;
			}
			case TRANSACTION_startWifiAp:
				data.enforceInterface("com.talletia.settings.backup.INBWifiApService");
				startWifiAp();
				_result = true;
				break;
			case TRANSACTION_setWifiEnabled: {
				data.enforceInterface("com.talletia.settings.backup.INBWifiApService");
				// Any nonzero int means enable, matching the 1 or 0 the Proxy writes.
				boolean _arg0 = data.readInt() != 0;
				// _result first holds the method's answer, which is written to the reply as 1 or
				// 0. It is then overwritten with true to mark the transaction handled, since
				// returning false from onTransact would signal an unhandled code.
				_result = setWifiEnabled(_arg0);
				reply.writeNoException();
				reply.writeInt(_result?1:0);
				_result = true;
				break;
			}
			// Answers the framework's descriptor query with the same string that enforceInterface
			// checks.
			case IBinder.INTERFACE_TRANSACTION:
				reply.writeString("com.talletia.settings.backup.INBWifiApService");
				_result = true;
				break;
			default:
				_result = super.onTransact(code, data, reply, flags);
			}
			return _result;
		}
		
		/**
		 * Client side of the contract, holding only the remote binder. Each call writes the
		 * interface token first, so that the Stub's enforceInterface check passes.
		 */
		private static class Proxy implements INBWifiApService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return "com.talletia.settings.backup.INBWifiApService";
			}

			public void openWifiAp(String SSID, String pwd)
				  throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.talletia.settings.backup.INBWifiApService");
					_data.writeString(SSID);
					_data.writeString(pwd);
					// Flag 1 is FLAG_ONEWAY: the call is queued for the service and returns at
					// once. There is therefore no reply Parcel, and failures on the service side
					// are not reported here.
					mRemote.transact(Stub.TRANSACTION_openWifiAp, _data, null, 1);
				} finally {
					_data.recycle();
				}
			}
			public void closeWifiAp() throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.talletia.settings.backup.INBWifiApService");
					mRemote.transact(Stub.TRANSACTION_closeWifiAp,_data, null, 1);
				} finally {
					_data.recycle();
				}
			}

			/**
			 * Unlike the setters, this call is synchronous. It waits for the reply, rethrows any
			 * recorded exception, then returns the int the service wrote.
			 */
			public int getWifiApState() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.talletia.settings.backup.INBWifiApService");
					mRemote.transact(Stub.TRANSACTION_getWifiApState, _data, _reply, 0);
					_reply.readException();
					int result = _reply.readInt();
					return result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public void saveWifiApConfiguration() throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.talletia.settings.backup.INBWifiApService");
					// Like the other setters, this is one-way, so the caller cannot tell when the
					// save has finished on the service side.
					mRemote.transact(Stub.TRANSACTION_saveWifiApConfiguration,_data, null, 1);
				} finally {
					_data.recycle();
				}
			}

			public void restoreWifiApConfiguration() throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.talletia.settings.backup.INBWifiApService");
					mRemote.transact(Stub.TRANSACTION_restoreWifiApConfiguration,_data, null, 1);
				} finally {
					_data.recycle();
				}
			}

			public void open5GWifiAp(String SSID, String pwd) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.talletia.settings.backup.INBWifiApService");
					_data.writeString(SSID);
					_data.writeString(pwd);
					mRemote.transact(Stub.TRANSACTION_open5GWifiAp, _data, null, 1);
				} finally {
					_data.recycle();
				}
			}

			public void startWifiAp() throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.talletia.settings.backup.INBWifiApService");
					mRemote.transact(Stub.TRANSACTION_startWifiAp, _data, null, 1);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public boolean setWifiEnabled(boolean enabled)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply =  Parcel.obtain();

				try {
					// DESCRIPTOR holds the same string the other methods write literally, so the
					// token check in onTransact passes.
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(enabled ? 1 : 0);
					mRemote.transact(TRANSACTION_setWifiEnabled,	data, reply, 0);
					reply.readException();
					// Any nonzero int from the service counts as success.
					return 0 != reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}	
		}
	}
}
