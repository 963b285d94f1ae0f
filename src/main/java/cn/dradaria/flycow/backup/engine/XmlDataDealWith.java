/*
 * Writes the shared opening of an XML request document into a caller-supplied XmlSerializer. Both
 * createPre variants start the document, open root, write header elements, then open data and
 * leave it open. The caller must write the payload inside data and then end data, root and the
 * document.
 */
package cn.dradaria.flycow.backup.engine;

import android.os.Build;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

class XmlDataDealWith {

    private static final String SPACE = "";

    private static final String UTF_8 = "utf-8";

    private static final String ROOT = "root";

    public static final String TAG_DEVICE = "device";

    private static final String ACTION = "action";

    private static final String DATA = "data";

    static final String ATTRIBUTE_VERSION = "version";

    static final String ATTRIBUTE_TYPE = "type";

    /**
     * Written as the root version attribute, by the typed createPre only.
     */
    static final int VERSION = 1;

    /**
     * Header order: root carries version 1 and, when type is non-null, a type attribute; then
     * device with Build.DEVICE, action and request_count as text elements. startDocument is called
     * here, so the serializer must not have started a document yet.
     */
    static void createPre(String type, String action,String count, XmlSerializer xmlSerializer)
            throws IllegalArgumentException, IllegalStateException, IOException {
        xmlSerializer.startDocument(UTF_8, true);
        xmlSerializer.startTag(SPACE, ROOT);
        xmlSerializer.attribute(SPACE, ATTRIBUTE_VERSION, Integer.toString(VERSION));
        if (type != null) {
            xmlSerializer.attribute(SPACE, ATTRIBUTE_TYPE, type);
        }
        xmlSerializer.startTag(SPACE, TAG_DEVICE);
        xmlSerializer.text(Build.DEVICE);
        xmlSerializer.endTag(SPACE, TAG_DEVICE);
        xmlSerializer.startTag(SPACE, ACTION);
        xmlSerializer.text(action);
        xmlSerializer.endTag(SPACE, ACTION);
        xmlSerializer.startTag(SPACE, "request_count");
        xmlSerializer.text(count);
        xmlSerializer.endTag(SPACE, "request_count");
        xmlSerializer.startTag(SPACE, DATA);
    }

    /**
     * Older layout: no version or type attribute and no device element, only action and
     * request_count before data.
     */
    @Deprecated
    static void createPre(String action, String count,XmlSerializer xmlSerializer) throws IllegalArgumentException,
            IllegalStateException, IOException {
        xmlSerializer.startDocument(UTF_8, true);
        xmlSerializer.startTag(SPACE, ROOT);
        xmlSerializer.startTag(SPACE, ACTION);
        xmlSerializer.text(action);
        xmlSerializer.endTag(SPACE, ACTION);
        xmlSerializer.startTag(SPACE, "request_count");
        xmlSerializer.text(count);
        xmlSerializer.endTag(SPACE, "request_count");
        xmlSerializer.startTag(SPACE, DATA);
    }

}
