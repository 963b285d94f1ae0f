/*
 * Defines a Binder IPC contract for starting, pausing, cancelling and listing backup and restore
 * jobs, each identified by a directory string, and for deleting a directory's data. A caller turns
 * an IBinder into this interface through Stub.asInterface. In the same process it gets the Stub
 * implementation directly; otherwise it gets a Proxy, which writes the arguments into a Parcel and
 * calls transact with a numeric code. On the service side, Stub.onTransact reads the arguments
 * back in the same order, calls the abstract method and writes an exception marker plus any
 * result. The start calls also carry an IBackupStatusListener binder that the service can call
 * back across processes.
 */
package com.talletia.backup;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.talletia.backup.bean.BackupEntry;

import java.util.List;

public abstract interface IBackupController extends IInterface
{
  /**
   * Returns whether the restore was started. The listener travels as a binder, so a service in
   * another process can call it back.
   */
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
    private static final String DESCRIPTOR = "com.talletia.backup.IBackupController";
    /**
     * These transaction codes are shared by Stub and Proxy, and onTransact dispatches on the
     * number alone, not on the method name. Each code must therefore stay unique and must match on
     * both sides. Any code not listed here falls through to Binder's default handling.
     */
    static final int TRANSACTION_StartRestore = 5;
    static final int TRANSACTION_cancelBackup = 3;
    static final int TRANSACTION_cancelRestore = 6;
    static final int TRANSACTION_getBackupEntries = 1;
    static final int TRANSACTION_setPauseBackup = 4;
    static final int TRANSACTION_setPauseRestore = 7;
    static final int TRANSACTION_startBackup = 2;
    static final int TRANSACTION_deleteData = 8;

    /**
     * Registers this object under the descriptor, so queryLocalInterface in the same process
     * returns it instead of a Proxy.
     */
    public Stub()
    {
      attachInterface(this, "com.talletia.backup.IBackupController");
    }

    /**
     * Returns null for a null binder. A local implementation is returned as it is, so its calls
     * skip parceling. Any other binder is wrapped in a new Proxy on each call.
     */
    public static IBackupController asInterface(IBinder obj)
    {
      if (obj == null)
        return null;
      IInterface iin = obj.queryLocalInterface("com.talletia.backup.IBackupController");
      if ((iin == null) || (!(iin instanceof IBackupController)))
        return new Proxy(obj);
      return (IBackupController)iin;
    }

    public IBinder asBinder()
    {
      return this;
    }

    /**
     * Runs in the service process. Each case first checks the interface token the Proxy wrote,
     * then reads the arguments in exactly the order the matching Proxy method wrote them; reading
     * them out of order would misparse the Parcel. Returning true marks the code as handled.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      boolean _result;
      switch (code)
      {
      case TRANSACTION_getBackupEntries:
      {
        data.enforceInterface("com.talletia.backup.IBackupController");
        List<BackupEntry> _result1 = getBackupEntries();
        reply.writeNoException();
        reply.writeTypedList(_result1);
        _result = true;
        break;
      }
      case TRANSACTION_startBackup:
      {
        data.enforceInterface("com.talletia.backup.IBackupController");
        // The order here is int, string, binder, matching Proxy.startBackup. The listener binder
        // is turned back into an interface through the listener's own Stub.
        int _arg0 = data.readInt();
        String _arg1 = data.readString();
        IBackupStatusListener _arg2 = IBackupStatusListener.Stub.asInterface(data
          .readStrongBinder());
        boolean _started = startBackup(_arg0, _arg1, _arg2);
        reply.writeNoException();
        // Booleans cross the Parcel as an int, 1 for true and 0 for false. The Proxy reads any
        // nonzero value as true.
        reply.writeInt(_started ? 1 : 0);
        _result = true;
        break;
      }
      case TRANSACTION_cancelBackup:
      {
        data.enforceInterface("com.talletia.backup.IBackupController");
        String _arg0 = data.readString();
        cancelBackup(_arg0);
        reply.writeNoException();
        _result = true;
        break;
      }
      case TRANSACTION_setPauseBackup:
      {
        data.enforceInterface("com.talletia.backup.IBackupController");
        // The pause flag is decoded the same way: any nonzero int means pause.
        boolean _arg0 = data.readInt() != 0;
        String _arg1 = data.readString();
        setPauseBackup(_arg0,_arg1);
        reply.writeNoException();
        _result = true;
        break;
      }
      // Reads the int, the two strings and the binder in the order Proxy.StartRestore writes them.
      // Swapping the two strings on either side would silently exchange the directory and the
      // file.
      case TRANSACTION_StartRestore:
      {
        data.enforceInterface("com.talletia.backup.IBackupController");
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
        data.enforceInterface("com.talletia.backup.IBackupController");
        String _arg0 = data.readString();
        cancelRestore(_arg0);
        reply.writeNoException();
        _result = true;
        break;
      }
      case TRANSACTION_setPauseRestore:
      {
        data.enforceInterface("com.talletia.backup.IBackupController");
        boolean _arg0 = data.readInt() != 0;
        String _arg1 = data.readString();
        setPauseRestore(_arg0,_arg1);
        reply.writeNoException();
        _result = true;
        break;
      }
      case TRANSACTION_deleteData:
      {
        data.enforceInterface("com.talletia.backup.IBackupController");
        String _arg0 = data.readString();
        deleteData(_arg0);
        reply.writeNoException();
        _result = true;
        break;
      }
      // Answers the framework's descriptor query, so a caller can check which interface this
      // binder implements.
      case IBinder.INTERFACE_TRANSACTION:
        reply.writeString("com.talletia.backup.IBackupController");
        _result = true;
        break;
      // Any unknown code goes to Binder, which handles its own built-in transactions and otherwise
      // returns false.
      default:
        _result = super.onTransact(code, data, reply, flags);
      }

      return _result;
    }

    /**
     * Client side of the contract, holding only the remote binder. Each method obtains a fresh
     * pair of Parcels, sends a synchronous transaction (flags 0) and blocks until the reply
     * arrives.
     */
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
        return "com.talletia.backup.IBackupController";
      }

      public List<BackupEntry> getBackupEntries() throws RemoteException
      {
        // Both Parcels come from a pool and are returned in the finally block, so they are
        // recycled even when transact or readException throws.
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("com.talletia.backup.IBackupController");
          mRemote.transact(TRANSACTION_getBackupEntries, _data, _reply, 0);
          // Rethrows any exception the service recorded in the reply. This must come before
          // reading the result, because the exception header comes first in the reply.
          _reply.readException();
          // Builds the list with BackupEntry.CREATOR. The service wrote it with writeTypedList, so
          // the layout of each element is defined by BackupEntry's Parcelable code.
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
          _data.writeInterfaceToken("com.talletia.backup.IBackupController");
          _data.writeInt(nType);
          _data.writeString(dir);
          // A null listener is sent as a null binder rather than being dereferenced.
          _data.writeStrongBinder(listener != null? listener.asBinder() : null);
          mRemote.transact(TRANSACTION_startBackup, _data, _reply, 0);
          _reply.readException();
          // Decodes the int the Stub wrote for the boolean result, so 1 becomes true and 0 becomes
          // false.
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
          _data.writeInterfaceToken("com.talletia.backup.IBackupController");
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
          _data.writeInterfaceToken("com.talletia.backup.IBackupController");
          // The pause flag is sent as 1 or 0 ahead of the directory, the order in which onTransact
          // reads it.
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

      /**
       * Although this parameter is named differently from the interface's resultCode, it is sent
       * as the same leading int.
       */
      public boolean StartRestore(int nType, String dir, String backupFile,IBackupStatusListener listener)
        throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken("com.talletia.backup.IBackupController");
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
          _data.writeInterfaceToken("com.talletia.backup.IBackupController");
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
          _data.writeInterfaceToken("com.talletia.backup.IBackupController");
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
      
      /**
       * Same request shape as cancelBackup: one string after the token, sent under its own code.
       */
      public void deleteData(String backupDir) throws RemoteException{
      	Parcel _data = Parcel.obtain();
      	Parcel _reply = Parcel.obtain();
      	try{
      		_data.writeInterfaceToken("com.talletia.backup.IBackupController");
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
