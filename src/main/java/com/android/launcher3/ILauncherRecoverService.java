package com.android.launcher3;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract of the launcher's restore service (ZRecoverService), which takes a workspace
 * database back in chunks of a fixed buffer size.
 */
public abstract interface ILauncherRecoverService extends IInterface
{
  /**
   * Starts a restore and returns its id for the other calls.
   */
  public abstract int startRecover() throws RemoteException;

  public abstract void setPageCount(int id, int count) throws RemoteException;

  public abstract void setShmAndWalIsExist(boolean exist) throws RemoteException;

  /**
   * Appends a chunk to the -shm file when isShm is true, to the -wal file otherwise.
   */
  public abstract void writeDataShm(boolean isShm, byte[] buffer) throws RemoteException;

  /**
   * Appends a chunk of the database; false means the restore failed.
   */
  public abstract boolean writeData(int id, byte[] buffer) throws RemoteException;

  /**
   * Ends the restore and applies it; true on success.
   */
  public abstract boolean close(int id) throws RemoteException;

  public static abstract class Stub extends Binder
    implements ILauncherRecoverService
  {
    private static final String DESCRIPTOR = "com.android.launcher3.ILauncherRecoverService";
    static final int TRANSACTION_startRecover = 1;
    static final int TRANSACTION_setPageCount = 2;
    static final int TRANSACTION_setShmAndWalIsExist = 3;
    static final int TRANSACTION_writeDataShm = 4;
    static final int TRANSACTION_writeData = 5;
    static final int TRANSACTION_close = 6;

    public Stub()
    {
      attachInterface(this, DESCRIPTOR);
    }

    public static ILauncherRecoverService asInterface(IBinder obj)
    {
      if (obj == null)
        return null;
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if ((iin == null) || (!(iin instanceof ILauncherRecoverService)))
        return new Proxy(obj);
      return (ILauncherRecoverService)iin;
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
      case TRANSACTION_startRecover:
      {
        data.enforceInterface(DESCRIPTOR);
        int _result = startRecover();
        reply.writeNoException();
        reply.writeInt(_result);
        return true;
      }
      case TRANSACTION_setPageCount:
      {
        data.enforceInterface(DESCRIPTOR);
        int _arg0 = data.readInt();
        int _arg1 = data.readInt();
        setPageCount(_arg0, _arg1);
        reply.writeNoException();
        return true;
      }
      case TRANSACTION_setShmAndWalIsExist:
      {
        data.enforceInterface(DESCRIPTOR);
        setShmAndWalIsExist(data.readInt() != 0);
        reply.writeNoException();
        return true;
      }
      case TRANSACTION_writeDataShm:
      {
        data.enforceInterface(DESCRIPTOR);
        boolean _arg0 = data.readInt() != 0;
        byte[] _arg1 = data.createByteArray();
        writeDataShm(_arg0, _arg1);
        reply.writeNoException();
        return true;
      }
      case TRANSACTION_writeData:
      {
        data.enforceInterface(DESCRIPTOR);
        int _arg0 = data.readInt();
        byte[] _arg1 = data.createByteArray();
        boolean _result = writeData(_arg0, _arg1);
        reply.writeNoException();
        reply.writeInt(_result ? 1 : 0);
        return true;
      }
      case TRANSACTION_close:
      {
        data.enforceInterface(DESCRIPTOR);
        boolean _result = close(data.readInt());
        reply.writeNoException();
        reply.writeInt(_result ? 1 : 0);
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
      implements ILauncherRecoverService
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

      public int startRecover() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(TRANSACTION_startRecover, _data, _reply, 0);
          _reply.readException();
          return _reply.readInt();
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      public void setPageCount(int id, int count) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(id);
          _data.writeInt(count);
          mRemote.transact(TRANSACTION_setPageCount, _data, _reply, 0);
          _reply.readException();
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      public void setShmAndWalIsExist(boolean exist) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(exist ? 1 : 0);
          mRemote.transact(TRANSACTION_setShmAndWalIsExist, _data, _reply, 0);
          _reply.readException();
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      public void writeDataShm(boolean isShm, byte[] buffer) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(isShm ? 1 : 0);
          _data.writeByteArray(buffer);
          mRemote.transact(TRANSACTION_writeDataShm, _data, _reply, 0);
          _reply.readException();
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      public boolean writeData(int id, byte[] buffer) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(id);
          _data.writeByteArray(buffer);
          mRemote.transact(TRANSACTION_writeData, _data, _reply, 0);
          _reply.readException();
          return _reply.readInt() != 0;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      public boolean close(int id) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(id);
          mRemote.transact(TRANSACTION_close, _data, _reply, 0);
          _reply.readException();
          return _reply.readInt() != 0;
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
