package com.jallaren.antivirus.cloud.model.cellinfo;

import android.util.Xml;

import com.jallaren.antivirus.cloud.data.bean.AppEntry;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a list file written by AppListManager: one root element carrying the class, one child
 * element per entry. Package lists (flags 0, 1, 4, 5) carry pkgName and class, the URL list (2)
 * carries the address, the buy URL list (3) the address, name and class.
 */
public class ListFileReader {

	/**
	 * The package names of a package list, or the addresses of a URL list, in file order.
	 */
	public static List readNames(InputStream is, int flag) throws XmlPullParserException, IOException {
		List entries = readEntries(is, flag);
		List names = new ArrayList(entries.size());
		for (int i = 0; i < entries.size(); i++) {
			AppEntry entry = (AppEntry) entries.get(i);
			names.add(isUrlList(flag) ? entry.getDescription() : entry.getName());
		}
		return names;
	}

	/**
	 * One AppEntry per child element of the root, in file order.
	 */
	public static List readEntries(InputStream is, int flag) throws XmlPullParserException, IOException {
		List entries = new ArrayList();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			// depth 1 is the list element itself, depth 2 its entries
			if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
				AppEntry entry = new AppEntry();
				if (isUrlList(flag)) {
					entry.setValue(parser.getAttributeValue(null, CloudPathConstants.URL_ATTR));
					entry.setName(parser.getAttributeValue(null, "name"));
				} else {
					entry.setName(parser.getAttributeValue(null, "pkgName"));
				}
				entry.setClassName(parser.getAttributeValue(null, "class"));
				entries.add(entry);
			}
			event = parser.next();
		}
		return entries;
	}

	private static boolean isUrlList(int flag) {
		return flag == 2 || flag == 3;
	}
}
