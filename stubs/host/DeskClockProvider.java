// Stand-in for the clock app's alarm provider (com.android.deskclock): the alarm table.
package host;

/**
 * Register under "com.android.deskclock".
 */
public class DeskClockProvider extends TableProvider {

    @Override
    protected String[] schema() {
        return new String[]{
                "CREATE TABLE alarm (_id INTEGER PRIMARY KEY AUTOINCREMENT, hour INTEGER, minutes INTEGER,"
                        + " daysofweek INTEGER DEFAULT 0, alarmtime INTEGER DEFAULT 0, enabled INTEGER DEFAULT 0,"
                        + " message TEXT NOT NULL DEFAULT '', alert TEXT, snoozecount INTEGER DEFAULT 0, volumevalue INTEGER DEFAULT 0,"
                        + " cancelcount INTEGER DEFAULT 0, enablerecentalarm INTEGER DEFAULT 0, holidayalarm INTEGER DEFAULT 0)"
        };
    }
}
