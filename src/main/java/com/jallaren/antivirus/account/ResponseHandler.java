/*
 * Acts as a SAX handler that collects fields from an account server XML reply into the caller's
 * ContentValues. Text is gathered in one buffer, cleared when a Protocol, Command, Code or Message
 * element opens and after it closes. The trimmed text is then stored under the element's name.
 */
package com.jallaren.antivirus.account;

import android.content.ContentValues;

import org.xml.sax.Attributes;
import org.xml.sax.ext.DefaultHandler2;

public class ResponseHandler extends DefaultHandler2 {
	private ContentValues values;
	private StringBuffer buffer;
	private int messageCount = 0;

	public ResponseHandler(ContentValues values) {
		this.values = values;
		this.buffer = new StringBuffer();
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		buffer.append(ch, start, length);
	}

	@Override
	public void endDocument() {
		// Stored as text; it is 0 when the reply has no Message.
		values.put("MessageCount", Integer.toString(messageCount));
	}

	@Override
	public void endElement(String uri, String localName, String name) {
		if (localName.equals("Protocol")) {
			values.put("Protocol", buffer.toString().trim());
			buffer.setLength(0);
		} else if (localName.equals("Command")) {
			values.put("Command", buffer.toString().trim());
			buffer.setLength(0);
		} else if (localName.equals("Code")) {
			values.put("Code", buffer.toString().trim());
			buffer.setLength(0);
		} else if (localName.equals("Message")) {
			// Messages are numbered from 1 in order: two Message elements give Message1 and
			// Message2, and endDocument then stores MessageCount as 2.
			this.messageCount++;
			values.put("Message" + messageCount, buffer.toString().trim());
			buffer.setLength(0);
		}
	}

	@Override
	public void startDocument() {
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) {
		if (localName.equals("Protocol")) {
			buffer.setLength(0);
		} else if (localName.equals("Command")) {
			buffer.setLength(0);
		} else if (localName.equals("Code")) {
			buffer.setLength(0);
		} else if (localName.equals("Message")) {
			buffer.setLength(0);
		}
	}
}
