package com.jallaren.antivirus.net.update;

import android.content.ContentValues;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Copies the update server's reply into the caller's ContentValues: UpdateInfo@necessary to
 * AppUpdateNecessary; File@name/length/src to AppUpdateFileName/AppUpdateFileLength/AppUpdateSrc;
 * the display attribute of SystemMessages to display; NextConnectTime; the first Message to Prompt.
 * Every Message text is also collected in messages.
 */
class UpdateReplyHandler extends DefaultHandler {

	private final ContentValues values;

	final Vector messages = new Vector();

	private final StringBuffer text = new StringBuffer();

	UpdateReplyHandler(ContentValues values) {
		this.values = values;
	}

	private void putAttribute(Attributes attributes, String name, String key) {
		String value = attributes.getValue(name);
		if (value != null && value.length() > 0) {
			values.put(key, value);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text.setLength(0);
		if (localName.equals("UpdateInfo")) {
			putAttribute(attributes, "necessary", "AppUpdateNecessary");
		} else if (localName.equals("File")) {
			putAttribute(attributes, "name", "AppUpdateFileName");
			putAttribute(attributes, "length", "AppUpdateFileLength");
			putAttribute(attributes, "src", "AppUpdateSrc");
		} else if (localName.equals("SystemMessages")) {
			putAttribute(attributes, "display", "display");
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String value = text.toString().trim();
		text.setLength(0);
		if (localName.equals("NextConnectTime")) {
			if (value.length() > 0) {
				values.put("NextConnectTime", value);
			}
		} else if (localName.equals("Message")) {
			messages.add(value);
			if (!values.containsKey("Prompt")) {
				values.put("Prompt", value);
			}
		}
	}
}
