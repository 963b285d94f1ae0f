package com.android.launcher3;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract of the launcher's backup service (ZBackupService), which hands out its
 * workspace database in chunks. The read calls fill the caller's buffer and return the number of
 * bytes put in it; a count below the buffer size marks the last chunk.
 */
public abstract interface ILauncherBackupService extends IInterface
{
  /**
   * Starts a backup and returns its id for readData.
   */
  public abstract int startBackup() throws RemoteException;

  public abstract int readData(int id, byte[] buffer) throws RemoteException;

  /**
   * Whether the database has -shm and -wal companion files to read with readDataShm.
   */
  public abstract boolean isShmAndWalExist() throws RemoteException;

  /**
   * Reads the -shm file when isShm is true, the -wal file otherwise.
   */
  public abstract int readDataShm(boolean isShm, byte[] buffer) throws RemoteException;

  public static abstract class Stub extends Binder
    implements ILauncherBackupService
  {
    private static final String DESCRIPTOR = "com.android.launcher3.ILauncherBackupService";
    static final int TRANSACTION_startBackup = 1;
    static final int TRANSACTION_readData = 2;
    static final int TRANSACTION_isShmAndWalExist = 3;
    static final int TRANSACTION_readDataShm = 4;

    public Stub()
    {
      attachInterface(this, DESCRIPTOR);
    }

    public static ILauncherBackupService asInterface(IBinder obj)
    {
      if (obj == null)
        return null;
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if ((iin == null) || (!(iin instanceof ILauncherBackupService)))
        return new Proxy(obj);
      return (ILauncherBackupService)iin;
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      case TRANSACTION_startBackup:
      {
        data.enforceInterface(DESCRIPTOR);
        int _result = startBackup();
        reply.writeNoException();
        reply.writeInt(_result);
        return true;
      }
      case TRANSACTION_readData:
      {
        data.enforceInterface(DESCRIPTOR);
        int _arg0 = data.readInt();
        // The buffer is an out parameter: only its length travels in, its contents travel back.
        byte[] _arg1 = new byte[data.readInt()];
        int _result = readData(_arg0, _arg1);
        reply.writeNoException();
        reply.writeInt(_result);
        reply.writeByteArray(_arg1);
        return true;
      }
      case TRANSACTION_isShmAndWalExist:
      {
        data.enforceInterface(DESCRIPTOR);
        boolean _result = isShmAndWalExist();
        reply.writeNoException();
        reply.writeInt(_result ? 1 : 0);
        return true;
      }
      case TRANSACTION_readDataShm:
      {
        data.enforceInterface(DESCRIPTOR);
        boolean _arg0 = data.readInt() != 0;
        byte[] _arg1 = new byte[data.readInt()];
        int _result = readDataShm(_arg0, _arg1);
        reply.writeNoException();
        reply.writeInt(_result);
        reply.writeByteArray(_arg1);
        return true;
      }
      case IBinder.INTERFACE_TRANSACTION:
        reply.writeString(DESCRIPTOR);
        return true;
      default:
        return super.onTransact(code, data, reply, flags);
      }
    }

    private static class Proxy
      implements ILauncherBackupService
    {
      private IBinder mRemote;

      Proxy(IBinder remote)
      {
        mRemote = remote;
      }

      public IBinder asBinder()
      {
        return mRemote;
      }

      public String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }

      public int startBackup() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(TRANSACTION_startBackup, _data, _reply, 0);
          _reply.readException();
          return _reply.readInt();
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      public int readData(int id, byte[] buffer) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(id);
          _data.writeInt(buffer.length);
          mRemote.transact(TRANSACTION_readData, _data, _reply, 0);
          _reply.readException();
          int _result = _reply.readInt();
          _reply.readByteArray(buffer);
          return _result;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      public boolean isShmAndWalExist() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(TRANSACTION_isShmAndWalExist, _data, _reply, 0);
          _reply.readException();
          return _reply.readInt() != 0;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      public int readDataShm(boolean isShm, byte[] buffer) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(isShm ? 1 : 0);
          _data.writeInt(buffer.length);
          mRemote.transact(TRANSACTION_readDataShm, _data, _reply, 0);
          _reply.readException();
          int _result = _reply.readInt();
          _reply.readByteArray(buffer);
          return _result;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
  }
}
