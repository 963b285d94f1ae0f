// Stand-in for LitePal (org.litepal), not served by Maven Central: LitePalAttr, the settings read from assets/litepal.xml.
package org.litepal.parser;

import android.util.Xml;

import org.litepal.LitePalApplication;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LitePalAttr {

    private static LitePalAttr sInstance;

    private String dbName;
    private int version;
    private final List<String> classNames = new ArrayList<String>();

    /**
     * Reads &lt;dbname value&gt;, &lt;version value&gt; and every &lt;mapping class&gt; of assets/litepal.xml.
     */
    private LitePalAttr() {
        try {
            InputStream in = LitePalApplication.getContext().getAssets().open("litepal.xml");
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                    if (type != XmlPullParser.START_TAG) {
                        continue;
                    }
                    if ("dbname".equals(parser.getName())) {
                        dbName = parser.getAttributeValue(null, "value");
                    } else if ("version".equals(parser.getName())) {
                        version = Integer.parseInt(parser.getAttributeValue(null, "value"));
                    } else if ("mapping".equals(parser.getName())) {
                        classNames.add(parser.getAttributeValue(null, "class"));
                    }
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            throw new RuntimeException("cannot read assets/litepal.xml", e);
        }
    }

    public static synchronized LitePalAttr getInstance() {
        if (sInstance == null) {
            sInstance = new LitePalAttr();
        }
        return sInstance;
    }

    public int getVersion() {
        return version;
    }

    /**
     * The file name of the database, with ".db" added when litepal.xml leaves it out.
     */
    public String getDbName() {
        return dbName.endsWith(".db") ? dbName : dbName + ".db";
    }

    /**
     * Only extra databases have a key name of their own; the app uses just the one from litepal.xml.
     */
    public String getExtraKeyName() {
        return null;
    }

    /**
     * The mapped model classes, by full name.
     */
    public List<String> getClassNames() {
        return classNames;
    }
}
