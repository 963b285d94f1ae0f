// Stand-in for LitePal (org.litepal), not served by Maven Central: LitePal, deleting the database file.
package org.litepal;

import org.litepal.tablemanager.Connector;

public class LitePal {

    /**
     * Closes the open connection and deletes the database file named as LitePalAttr.getDbName() gives it.
     */
    public static boolean deleteDatabase(String dbName) {
        Connector.closeDatabase();
        return LitePalApplication.getContext().deleteDatabase(dbName);
    }
}
