/*
 * Pull-parses an XML stream as UTF-8 into a raw map from each CommonPhoneNumber tag's first
 * attribute to its second, ignoring all other tags; the stream is not closed here.
 */
package com.jallaren.antivirus.update;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PhoneNumberMapParser {
    public Map parse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");

        Map hashMap = null;
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            	case XmlPullParser.START_DOCUMENT:
            		// A pull parser starts at START_DOCUMENT, so the map exists before any tag is
            		// read.
            		hashMap = new HashMap();
                    break;
                case XmlPullParser.START_TAG:
                    // Tag names match case-insensitively, and a repeated key keeps the last value.
                    if ("CommonPhoneNumber".equalsIgnoreCase(parser.getName())) {
                        // key and value are stored in the tag's first two attributes
                        hashMap.put(parser.getAttributeValue(0), parser.getAttributeValue(1));
                    }
                    break;
                default:
                	break;
            }
            eventType = parser.next();
        }
        return hashMap;
    }
}
