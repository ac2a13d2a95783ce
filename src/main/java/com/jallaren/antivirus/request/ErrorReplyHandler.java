package com.jallaren.antivirus.request;

import android.content.ContentValues;

import org.xml.sax.Attributes;
import org.xml.sax.ext.DefaultHandler2;

/**
 * Parses an error reply (command 909).
 */
public class ErrorReplyHandler extends DefaultHandler2 {

    /**
     * Counts ErrorMsg elements, each stored in turn as Message1, Message2 and so on.
     */
    private int messageCount = 0;
    private ContentValues values;
    private StringBuffer text;
    
    public ErrorReplyHandler(final ContentValues value) {
        values = value;
        text = new StringBuffer();
    }
    
    /**
     * Receive notification of character data inside an element.
     */
    @Override
    public void characters(char[] ch, int start, int length)
    {
        text.append(ch, start, length);
    }

    /**
     * Receive notification of the end of the document.
     */
    @Override
    public void endDocument() {
        // Equals the number of ErrorMsg elements seen. For example, two messages give "2".
        values.put("MessageCount", Integer.toString(messageCount));
    }

    /**
     * Receive notification of the end of an element.
     */
    @Override
    public void endElement(String uri, String localName, String qName)
    {
        if (localName.equals("Protocol")) {
            values.put("Protocol", text.toString().trim());
            text.setLength(0);
        }
        else if (localName.equals("Command")) {
            values.put("Command", text.toString().trim());
            text.setLength(0);
        }
        else if (localName.equals("ErrorCode")) {
            // Stored as text; the caller converts it to an integer.
            values.put("ErrorCode", text.toString().trim());
            text.setLength(0);
        }
        else if (localName.equals("ErrorMsg")) {
            // Incremented before use, so the first message is Message1, which matches the lookup
            // in ContactTransferClient.
            ++messageCount;
            values.put("Message" + messageCount, text.toString().trim());
            text.setLength(0);
        }
    }

    /**
     * Receive notification of the beginning of a document.
     */
    @Override
    public void startDocument() { }

    /**
     * Receive notification of the beginning of an element.
     */
    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes)
    {
        if (localName.equals("Reply")) {

        }
        else if (localName.equals("Protocol")) {
            // Each listed element clears the buffer so text from earlier elements is not carried
            // into its value.
            text.setLength(0);
        }
        else if (localName.equals("Command")) {
            text.setLength(0);
        }
        else if (localName.equals("ErrorMsg")) {
            text.setLength(0);
        }
        else if (localName.equals("ErrorCode")) {
            text.setLength(0);
        }
    }
}
