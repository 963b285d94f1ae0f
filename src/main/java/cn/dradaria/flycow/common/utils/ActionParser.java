/*
 * Reads an XML stream with Android's pull parser and collects one ActionMap per "Action" element.
 * Each "Action" start tag opens a new map, its "name" and "class" child elements fill the URL and
 * class, and the matching end tag appends the map to the list. The current map is shared across
 * loop iterations, so child tags are only expected inside an "Action" element.
 */
package cn.dradaria.flycow.common.utils;

import android.util.Xml;

import cn.dradaria.flycow.common.model.ActionMap;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ActionParser {


    public List<ActionMap> parse(InputStream is) throws Exception {
        List<ActionMap> actionMapList = null;
        ActionMap actionMap = null;

        XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
        parser.setInput(is, "UTF-8");               //设置输入流 并指明编码方式

        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    // The list is created only when the parser reports the start of the document,
                    // so any later entries go into this one list.
                    actionMapList = new ArrayList<ActionMap>();
                    break;
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("Action")) {
                        actionMap = new ActionMap();
                    } else if (parser.getName().equals("name")) {
                        // Advancing once moves onto the element's text, and all spaces are
                        // removed, so " a b " becomes "ab".
                        parser.next();
                        actionMap.setActionUrl(parser.getText().replace(" ", ""));
                    } else if (parser.getName().equals("class")) {
                        parser.next();
                        actionMap.setActionClass(parser.getText().replace(" ", ""));
                    }

                    break;
                case XmlPullParser.END_TAG:
                    if (parser.getName().equals("Action")) {
                        actionMapList.add(actionMap);
                        actionMap = null;
                    }
                    break;

                default:
                    break;
            }
            eventType = parser.next();
        }


        return actionMapList;
    }

}
