// Stand-in for the system calendar provider (com.android.calendar): calendars, events, attendees and reminders.
package host;

/**
 * Register under "com.android.calendar". Query parameters (sync-adapter account) are ignored.
 */
public class CalendarProvider extends TableProvider {

    @Override
    protected String[] schema() {
        return new String[]{
                "CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT,"
                        + " calendar_displayName TEXT)",
                "CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, title TEXT,"
                        + " eventLocation TEXT, dtstart INTEGER, dtend INTEGER, duration TEXT, allDay INTEGER,"
                        + " accessLevel INTEGER, availability INTEGER, organizer TEXT, deleted INTEGER DEFAULT 0)",
                "CREATE TABLE attendees (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER)",
                "CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER)"
        };
    }
}
