// Stand-in for the system Contacts provider (com.android.contacts): contacts, raw contacts, data rows and the raw-contact entity view.
package host;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Register under ContactsContract.AUTHORITY. A raw contact inserted without contact_id gets a new
 * contact of its own; raw_contact_entities joins each raw contact with its data rows.
 */
public class ContactsProvider extends TableProvider {

    @Override
    protected String[] schema() {
        StringBuilder data = new StringBuilder();
        StringBuilder entity = new StringBuilder();
        for (int i = 1; i <= 15; i++) {
            data.append(", data").append(i);
            entity.append(", d.data").append(i).append(" AS data").append(i);
        }
        return new String[]{
                "CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT)",
                "CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                        + " deleted INTEGER DEFAULT 0, account_name TEXT, account_type TEXT)",
                "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT" + data + ")",
                "CREATE VIEW raw_contact_entities AS SELECT r._id AS _id, r.contact_id AS contact_id,"
                        + " r.deleted AS deleted, d._id AS data_id, d.mimetype AS mimetype" + entity
                        + " FROM raw_contacts r LEFT JOIN data d ON d.raw_contact_id = r._id"
        };
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if ("raw_contacts".equals(table(uri)) && !values.containsKey(ContactsContract.RawContacts.CONTACT_ID)) {
            values = new ContentValues(values);
            values.put(ContactsContract.RawContacts.CONTACT_ID, mDb.insert("contacts", "_id", new ContentValues()));
        }
        return super.insert(uri, values);
    }
}
