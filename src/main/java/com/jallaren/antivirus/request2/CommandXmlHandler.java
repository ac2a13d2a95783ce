package com.jallaren.antivirus.request2;

import android.text.TextUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class CommandXmlHandler extends DefaultHandler2 {

	private StringBuffer textBuffer = new StringBuffer();

	private String commandText;

	public CommandXmlHandler() {
	}

	/**
	 * Returns 0 when no Command element was read or its text is not a number.
	 */
	public int getCommandId() {
		int command = 0;

		try {
			if (!TextUtils.isEmpty(commandText)) {
				command = Integer.valueOf(commandText);
			}
		} catch (NumberFormatException e) {
			// Just do nothing
		}

		return command;
	}

	@Override
	public void characters(char[] chars, int start, int length)
			throws SAXException {
		textBuffer.append(chars, start, length);
	}

	@Override
	public void endDocument() throws SAXException {

	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {

		if (localName.equals("Command")) {

			// Trimmed so surrounding whitespace does not make getCommandId fall back to 0.
			commandText = textBuffer.toString().trim();
			textBuffer.setLength(0);

			// Stop parsing once the command has been read
			throw new XmlParseException();

		} else if (localName.equals("Protocol")) {

			textBuffer.setLength(0);

		}

	}

	@Override
	public void startDocument() throws SAXException {

	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		if (localName.equals("Command")) {

			// Clearing here drops text buffered before this element, so only its own content is
			// kept.
			textBuffer.setLength(0);

		} else if (localName.equals("Protocol")) {

			textBuffer.setLength(0);

		}

	}

}
