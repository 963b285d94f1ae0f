// Stand-in for the clock app's ManagerAlarmDatabaseService (cn.dradaria.deskclock.controldatabase.aidl): writes alarms into the clock's alarm table.
package host;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import cn.dradaria.deskclock.controldatabase.aidl.IManagerAlarmDatabaseControl;

/**
 * Inserts into content://com.android.deskclock/alarm (DeskClockProvider) and answers the new row's
 * uri.
 */
public class AlarmDatabaseService extends IManagerAlarmDatabaseControl.Stub {

    private final Context mContext;

    public AlarmDatabaseService(Context context) {
        mContext = context;
    }

    @Override
    public String insertAlarm(ContentValues values) {
        return String.valueOf(mContext.getContentResolver().insert(Uri.parse("content://com.android.deskclock/alarm"), values));
    }
}
