package cn.dradaria.databackup.newsolution.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.dradaria.databackup.newsolution.aidl.bean.BackupEntry;

import java.util.List;

/**
 * Binder contract of the system apps' backup service (DataBackupService): the same calls as
 * com.talletia.backup.IBackupController under this package's descriptor.
 */
public abstract interface IBackupController extends IInterface
{
  public abstract boolean StartRestore(int resultCode, String backupDir, String backupFile,IBackupStatusListener listener)
    throws RemoteException;

  public abstract void cancelBackup(String backupDir) throws RemoteException;

  public abstract void cancelRestore(String backupDir) throws RemoteException;

  public abstract List<BackupEntry> getBackupEntries() throws RemoteException;

  public abstract void setPauseBackup(boolean isPause,String backupDir) throws RemoteException;

  public abstract void setPauseRestore(boolean isPause,String restoreDir) throws RemoteException;

  public abstract boolean startBackup(int nType, String dir,IBackupStatusListener listener)
    throws RemoteException;

  public abstract void deleteData(String dir) throws RemoteException;

  public static abstract class Stub extends Binder
    implements IBackupController
  {
    private static final String DESCRIPTOR = "cn.dradaria.databackup.newsolution.aidl.IBackupController";
    static final int TRANSACTION_StartRestore = 5;
    static final int TRANSACTION_cancelBackup = 3;
    static final int TRANSACTION_cancelRestore = 6;
    static final int TRANSACTION_getBackupEntries = 1;
    static final int TRANSACTION_setPauseBackup = 4;
    static final int TRANSACTION_setPauseRestore = 7;
    static final int TRANSACTION_startBackup = 2;
    static final int TRANSACTION_deleteData = 8;

    public Stub()
    {
      attachInterface(this, "cn.dradaria.databackup.newsolution.aidl.IBackupController");
    }

    public static IBackupController asInterface(IBinder obj)
    {
      if (obj == null)
        return null;
      IInterface iin = obj.queryLocalInterface("cn.dradaria.databackup.newsolution.aidl.IBackupController");
      if ((iin == null) || (!(iin instanceof IBackupController)))
        return new Proxy(obj);
      return (IBackupController)iin;
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      boolean _result;
      switch (code)
      {
      case TRANSACTION_getBackupEntries:
      {
        data.enforceInterface("cn.dradaria.databackup.newsolution.aidl.IBackupController");
        List<BackupEntry> _result1 = getBackupEntries();
        reply.writeNoException();
        reply.writeTypedList(_result1);
        _result = true;
        break;
      }
      case TRANSACTION_startBackup:
      {
        data.enforceInterface("cn.dradaria.databackup.newsolution.aidl.IBackupController");
        int _arg0 = data.readInt();
        String _arg1 = data.readString();
        IBackupStatusListener _arg2 = IBackupStatusListener.Stub.asInterface(data
          .readStrongBinder());
        boolean _started = startBackup(_arg0, _arg1, _arg2);
        reply.writeNoException();
        reply.writeInt(_started ? 1 : 0);
        _result = true;
        break;
      }
      case TRANSACTION_cancelBackup:
      {
        data.enforceInterface("cn.dradaria.databackup.newsolution.aidl.IBackupController");
        String _arg0 = data.readString();
        cancelBackup(_arg0);
        reply.writeNoException();
        _result = true;
        break;
      }
      case TRANSACTION_setPauseBackup:
      {
        data.enforceInterface("cn.dradaria.databackup.newsolution.aidl.IBackupController");
        boolean _arg0 = data.readInt() != 0;
        String _arg1 = data.readString();
        setPauseBackup(_arg0,_arg1);
        reply.writeNoException();
        _result = true;
        break;
      }
      case TRANSACTION_StartRestore:
      {
        data.enforceInterface("cn.dradaria.databackup.newsolution.aidl.IBackupController");
        int _arg0 = data.readInt();
        String _arg1 = data.readString();
        String _arg2 = data.readString();
        IBackupStatusListener _arg3 = IBackupStatusListener.Stub.asInterface(data
          .readStrongBinder());
        boolean _started = StartRestore(_arg0, _arg1, _arg2,_arg3);
        reply.writeNoException();
        reply.writeInt(_started ? 1 : 0);
        _result = true;
        break;
      }
      case TRANSACTION_cancelRestore:
      {
        data.enforceInterface("cn.dradaria.databackup.newsolution.aidl.IBackupController");
        String _arg0 = data.readString();
        cancelRestore(_arg0);
        reply.writeNoException();
        _result = true;
        break;
      }
      case TRANSACTION_setPauseRestore:
      {
        data.enforceInterface("cn.dradaria.databackup.newsolution.aidl.IBackupController");
        boolean _arg0 = data.readInt() != 0;
        String _arg1 = data.readString();
        setPauseRestore(_arg0,_arg1);
        reply.writeNoException();
        _result = true;
        break;
      }
      case TRANSACTION_deleteData:
      {
        data.enforceInterface("cn.dradaria.databackup.newsolution.aidl.IBackupController");
        String _arg0 = data.readString();
        deleteData(_arg0);
        reply.writeNoException();
        _result = true;
        break;
      }
      case IBinder.INTERFACE_TRANSACTION:
        reply.writeString("cn.dradaria.databackup.newsolution.aidl.IBackupController");
        _result = true;
        break;
      default:
        _result = super.onTransact(code, data, reply, flags);
      }

      return _result;
    }

    private static class Proxy
      implements IBackupController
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
        return "cn.dradaria.databackup.newsolution.aidl.IBackupController";
      }

      public List<BackupEntry> getBackupEntries() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("cn.dradaria.databackup.newsolution.aidl.IBackupController");
          mRemote.transact(TRANSACTION_getBackupEntries, _data, _reply, 0);
          _reply.readException();
          List<BackupEntry> _result = _reply.createTypedArrayList(BackupEntry.CREATOR);
          return _result;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      public boolean startBackup(int nType, String dir, IBackupStatusListener listener)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("cn.dradaria.databackup.newsolution.aidl.IBackupController");
          _data.writeInt(nType);
          _data.writeString(dir);
          _data.writeStrongBinder(listener != null? listener.asBinder() : null);
          mRemote.transact(TRANSACTION_startBackup, _data, _reply, 0);
          _reply.readException();
          return _reply.readInt() != 0;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      public void cancelBackup(String backupDir) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("cn.dradaria.databackup.newsolution.aidl.IBackupController");
          _data.writeString(backupDir);
          mRemote.transact(TRANSACTION_cancelBackup, _data, _reply, 0);
          _reply.readException();
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      public void setPauseBackup(boolean isPause,String backupDir) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("cn.dradaria.databackup.newsolution.aidl.IBackupController");
          _data.writeInt(isPause ? 1 : 0);
          _data.writeString(backupDir);
          mRemote.transact(TRANSACTION_setPauseBackup, _data, _reply, 0);
          _reply.readException();
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      public boolean StartRestore(int nType, String dir, String backupFile,IBackupStatusListener listener)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("cn.dradaria.databackup.newsolution.aidl.IBackupController");
          _data.writeInt(nType);
          _data.writeString(dir);
          _data.writeString(backupFile);
          _data.writeStrongBinder(listener != null? listener.asBinder() : null);
          mRemote.transact(TRANSACTION_StartRestore, _data, _reply, 0);
          _reply.readException();
          return _reply.readInt() != 0;
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      public void cancelRestore(String restoreDir) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("cn.dradaria.databackup.newsolution.aidl.IBackupController");
          _data.writeString(restoreDir);
          mRemote.transact(TRANSACTION_cancelRestore, _data, _reply, 0);
          _reply.readException();
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }

      public void setPauseRestore(boolean isPause,String restoreDir) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("cn.dradaria.databackup.newsolution.aidl.IBackupController");
          _data.writeInt(isPause ? 1 : 0);
          _data.writeString(restoreDir);
          mRemote.transact(TRANSACTION_setPauseRestore, _data, _reply, 0);
          _reply.readException();
        }
        finally
        {
          _reply.recycle();
          _data.recycle();
        }
      }
      
      public void deleteData(String backupDir) throws RemoteException{
      	Parcel _data = Parcel.obtain();
      	Parcel _reply = Parcel.obtain();
      	try{
      		_data.writeInterfaceToken("cn.dradaria.databackup.newsolution.aidl.IBackupController");
      		_data.writeString(backupDir);
      		mRemote.transact(TRANSACTION_deleteData, _data, _reply, 0);
      		_reply.readException();
      	}
      	finally{
      		_reply.recycle();
      		_data.recycle();
      	}
      }
    }
  }
}
