// Stand-in for LitePal (org.litepal), not served by Maven Central: Connector, opening the database named in assets/litepal.xml.
package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;
import org.litepal.parser.LitePalAttr;

public class Connector {

    private static SQLiteDatabase sDatabase;
    private static Context sContext;

    /**
     * Opens the database on first use, and again after it was closed or the application context changed.
     * Tables are created by DataSupport when a model class is first used.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        Context context = LitePalApplication.getContext();
        if (sDatabase == null || !sDatabase.isOpen() || sContext != context) {
            sDatabase = context.openOrCreateDatabase(LitePalAttr.getInstance().getDbName(), Context.MODE_PRIVATE, null);
            sContext = context;
        }
        return sDatabase;
    }

    public static synchronized void closeDatabase() {
        if (sDatabase != null) {
            sDatabase.close();
            sDatabase = null;
        }
    }
}
