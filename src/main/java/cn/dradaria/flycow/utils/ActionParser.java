/*
 * Reads an XML stream of Action elements into a list of ActionMap objects, copying each element's
 * name text into the action URL and its class text into the action class, with all spaces removed.
 */
package cn.dradaria.flycow.utils;

import android.util.Xml;

import cn.dradaria.flycow.common.model.ActionMap;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ActionParser {
	public List<ActionMap> parse(InputStream is) throws Exception {
		List<ActionMap> actionMaps = null;
		ActionMap actionMap = null;
		XmlPullParser parser = Xml.newPullParser(); 
		parser.setInput(is, "UTF-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				// The list is created at the start event, so well-formed input with no Action
				// elements yields an empty list rather than null.
				actionMaps = new ArrayList<ActionMap>();
				break;
			case XmlPullParser.START_TAG:
				if (parser.getName().equals("Action")) {
					actionMap = new ActionMap();
				} else if (parser.getName().equals("name")) {
					// Steps onto the text event inside the tag and reads it there. The loop's own
					// next() then moves past that text. For example, <name> a/b </name> gives
					// "a/b". A name or class tag outside an Action finds actionMap null and
					// throws.
					eventType = parser.next();
					actionMap.setActionUrl(parser.getText().replace(" ", ""));
				} else if (parser.getName().equals("class")) {
					eventType = parser.next();
					actionMap.setActionClass(parser.getText().replace(" ", ""));
				}
				break;
			case XmlPullParser.END_TAG:
				if (parser.getName().equals("Action")) {
					actionMaps.add(actionMap);
					actionMap = null;
				}
				break;
			default:
				break;
			}
			eventType = parser.next();
		}
		return actionMaps;
	}
}
