// Stand-in for the maker's calendar app's own provider (cn.dradaria.calendar.provider.eventdata): per-event ring and reminder extras.
package host;

/**
 * Register under "cn.dradaria.calendar.provider.eventdata": tables event and reminder, each row
 * keyed by the calendar provider's event_id.
 */
public class CalendarEventDataProvider extends TableProvider {

    @Override
    protected String[] schema() {
        return new String[]{
                "CREATE TABLE event (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER)",
                "CREATE TABLE reminder (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER)"
        };
    }
}
