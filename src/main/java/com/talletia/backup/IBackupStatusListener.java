package com.talletia.backup;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract through which the backup service reports progress and results of a backup or
 * restore back to this app.
 */
public abstract interface IBackupStatusListener extends IInterface
{
  public abstract void onProgressChanged(int moduleId, int progress, int totalCount, String progressText)
    throws RemoteException;

  public abstract void onBackupCompleted(int moduleId, String dataFileName) throws RemoteException;

  public abstract void onBackupFailed(int moduleId, String error) throws RemoteException;

  public abstract void onRestoreCompleted(int moduleId) throws RemoteException;

  public abstract void onRestoreFailed(int moduleId, String error) throws RemoteException;

  public static abstract class Stub extends Binder
    implements IBackupStatusListener
  {
    private static final String DESCRIPTOR = "com.talletia.backup.IBackupStatusListener";
    static final int TRANSACTION_onProgressChanged = 1;
    static final int TRANSACTION_onBackupCompleted = 2;
    static final int TRANSACTION_onBackupFailed = 3;
    static final int TRANSACTION_onRestoreCompleted = 4;
    static final int TRANSACTION_onRestoreFailed = 5;

    public Stub()
    {
      attachInterface(this, DESCRIPTOR);
    }

    public static IBackupStatusListener asInterface(IBinder obj)
    {
      if (obj == null)
        return null;
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if ((iin == null) || (!(iin instanceof IBackupStatusListener)))
        return new Proxy(obj);
      return (IBackupStatusListener)iin;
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
      case TRANSACTION_onProgressChanged:
      {
        data.enforceInterface(DESCRIPTOR);
        int _arg0 = data.readInt();
        int _arg1 = data.readInt();
        int _arg2 = data.readInt();
        String _arg3 = data.readString();
        onProgressChanged(_arg0, _arg1, _arg2, _arg3);
        reply.writeNoException();
        return true;
      }
      case TRANSACTION_onBackupCompleted:
      {
        data.enforceInterface(DESCRIPTOR);
        int _arg0 = data.readInt();
        String _arg1 = data.readString();
        onBackupCompleted(_arg0, _arg1);
        reply.writeNoException();
        return true;
      }
      case TRANSACTION_onBackupFailed:
      {
        data.enforceInterface(DESCRIPTOR);
        int _arg0 = data.readInt();
        String _arg1 = data.readString();
        onBackupFailed(_arg0, _arg1);
        reply.writeNoException();
        return true;
      }
      case TRANSACTION_onRestoreCompleted:
      {
        data.enforceInterface(DESCRIPTOR);
        int _arg0 = data.readInt();
        onRestoreCompleted(_arg0);
        reply.writeNoException();
        return true;
      }
      case TRANSACTION_onRestoreFailed:
      {
        data.enforceInterface(DESCRIPTOR);
        int _arg0 = data.readInt();
        String _arg1 = data.readString();
        onRestoreFailed(_arg0, _arg1);
        reply.writeNoException();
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
      implements IBackupStatusListener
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

      public void onProgressChanged(int moduleId, int progress, int totalCount, String progressText)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(moduleId);
          _data.writeInt(progress);
          _data.writeInt(totalCount);
          _data.writeString(progressText);
          mRemote.transact(TRANSACTION_onProgressChanged, _data, _reply, 0);
          _reply.readException();
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      public void onBackupCompleted(int moduleId, String dataFileName) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(moduleId);
          _data.writeString(dataFileName);
          mRemote.transact(TRANSACTION_onBackupCompleted, _data, _reply, 0);
          _reply.readException();
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      public void onBackupFailed(int moduleId, String error) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(moduleId);
          _data.writeString(error);
          mRemote.transact(TRANSACTION_onBackupFailed, _data, _reply, 0);
          _reply.readException();
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      public void onRestoreCompleted(int moduleId) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(moduleId);
          mRemote.transact(TRANSACTION_onRestoreCompleted, _data, _reply, 0);
          _reply.readException();
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      public void onRestoreFailed(int moduleId, String error) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(moduleId);
          _data.writeString(error);
          mRemote.transact(TRANSACTION_onRestoreFailed, _data, _reply, 0);
          _reply.readException();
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
