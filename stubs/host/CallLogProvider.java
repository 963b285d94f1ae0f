// Stand-in for the system call log provider (call_log): the calls table.
package host;

/**
 * Register under CallLog.AUTHORITY.
 */
public class CallLogProvider extends TableProvider {

    @Override
    protected String[] schema() {
        return new String[]{
                "CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER,"
                        + " duration INTEGER, type INTEGER, new INTEGER, name TEXT, geocoded_location TEXT)"
        };
    }
}
