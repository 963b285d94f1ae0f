package cn.dradaria.zappdatabackup;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract of the app-data backup service (AppBackupService). The app only checks that the
 * service is bound, so the contract carries no calls of its own.
 */
public abstract interface IAppBackup extends IInterface
{
  public static abstract class Stub extends Binder
    implements IAppBackup
  {
    private static final String DESCRIPTOR = "cn.dradaria.zappdatabackup.IAppBackup";

    public Stub()
    {
      attachInterface(this, DESCRIPTOR);
    }

    public static IAppBackup asInterface(IBinder obj)
    {
      if (obj == null)
        return null;
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if ((iin == null) || (!(iin instanceof IAppBackup)))
        return new Proxy(obj);
      return (IAppBackup)iin;
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      if (code == IBinder.INTERFACE_TRANSACTION)
      {
        reply.writeString(DESCRIPTOR);
        return true;
      }
      return super.onTransact(code, data, reply, flags);
    }

    private static class Proxy
      implements IAppBackup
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
    }
  }
}
