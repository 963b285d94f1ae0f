package cn.dradaria.flycow.db;

import android.content.Context;

import com.litesuits.orm.LiteOrm;

/**
 * LiteOrm opened on an explicit database file path rather than a name in the app's database
 * folder, so backups can be written to and read from shared storage.
 */
public class LiteOrm2 extends LiteOrm {

    private LiteOrm2(String dbFilePath) {
        super(dbFilePath);
    }

    public static LiteOrm newSingleInstance(Context context, String dbFilePath) {
        return new LiteOrm2(dbFilePath);
    }
}
