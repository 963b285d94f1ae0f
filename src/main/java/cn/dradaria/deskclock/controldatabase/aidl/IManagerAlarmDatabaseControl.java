package cn.dradaria.deskclock.controldatabase.aidl;

import android.content.ContentValues;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract of the clock app's ManagerAlarmDatabaseService, through which alarms are written
 * into the clock's own database.
 */
public abstract interface IManagerAlarmDatabaseControl extends IInterface
{
  /**
   * Inserts one alarm row and returns the service's result text (the new row's URI).
   */
  public abstract String insertAlarm(ContentValues values) throws RemoteException;

  public static abstract class Stub extends Binder
    implements IManagerAlarmDatabaseControl
  {
    private static final String DESCRIPTOR = "cn.dradaria.deskclock.controldatabase.aidl.IManagerAlarmDatabaseControl";
    static final int TRANSACTION_insertAlarm = 1;

    public Stub()
    {
      attachInterface(this, DESCRIPTOR);
    }

    public static IManagerAlarmDatabaseControl asInterface(IBinder obj)
    {
      if (obj == null)
        return null;
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if ((iin == null) || (!(iin instanceof IManagerAlarmDatabaseControl)))
        return new Proxy(obj);
      return (IManagerAlarmDatabaseControl)iin;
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
      case TRANSACTION_insertAlarm:
      {
        data.enforceInterface(DESCRIPTOR);
        // A leading 0 stands for null values, 1 for values that follow.
        ContentValues _arg0 = data.readInt() != 0 ? ContentValues.CREATOR.createFromParcel(data) : null;
        String _result = insertAlarm(_arg0);
        reply.writeNoException();
        reply.writeString(_result);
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
      implements IManagerAlarmDatabaseControl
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

      public String insertAlarm(ContentValues values) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(DESCRIPTOR);
          if (values != null)
          {
            _data.writeInt(1);
            values.writeToParcel(_data, 0);
          }
          else
          {
            _data.writeInt(0);
          }
          mRemote.transact(TRANSACTION_insertAlarm, _data, _reply, 0);
          _reply.readException();
          return _reply.readString();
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
