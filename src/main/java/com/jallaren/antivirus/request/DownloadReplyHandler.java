/*
 * SAX handler that copies the trimmed text of the Protocol, Command, UID, Prompt and DownloadUrl
 * elements into the caller's ContentValues under the same names. It also takes VCardFileLength
 * from the fileLength attribute of DownloadUrl.
 */
package com.jallaren.antivirus.request;

import android.content.ContentValues;

import org.xml.sax.Attributes;
import org.xml.sax.ext.DefaultHandler2;

/**
 * Parses the reply to an apply-download request (command 902).
 */
public class DownloadReplyHandler extends DefaultHandler2 {

    /**
     * Nothing in this handler increments it, so endDocument always stores MessageCount as "0".
     */
    private int messageCount = 0;
    private ContentValues values;
    /**
     * Collects character data. Recognized elements clear it on their start tag and after storing,
     * so each value holds only text since its own start tag; for example, <UID> 42 </UID> stores
     * "42".
     */
    private StringBuffer text;
    
    public DownloadReplyHandler(final ContentValues value) {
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
        values.put("MessageCount", Integer.toString(messageCount));
    }

    /**
     * Receive notification of the end of an element.
     */
    @Override
    public void endElement(String uri, String localName, String qName)
    {
        // Unrecognized elements store nothing, but their text stays in the buffer until the next
        // recognized start tag clears it.
        if (localName.equals("Protocol")) {
            values.put("Protocol", text.toString().trim());
            text.setLength(0);
        }
        else if (localName.equals("Command")) {
            values.put("Command", text.toString().trim());
            text.setLength(0);
        }
        else if (localName.equals("UID")) {
            values.put("UID", text.toString().trim());
            text.setLength(0);
        }
        else if (localName.equals("Prompt")) {
            values.put("Prompt", text.toString().trim());
            text.setLength(0);
        }
        else if (localName.equals("DownloadUrl")) {
            values.put("DownloadUrl", text.toString().trim());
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
        if (localName.equals("Protocol")) {
            text.setLength(0);
        }
        else if (localName.equals("Command")) {
            text.setLength(0);
        }
        else if (localName.equals("UID")) {
            text.setLength(0);
        }
        else if (localName.equals("Prompt")) {
            text.setLength(0);
        }
        else if (localName.equals("DownloadUrl")) {
            // Read at the start tag, the only place the attributes are available. If fileLength is
            // absent, getValue returns null and that null is stored.
            values.put("VCardFileLength", attributes.getValue("fileLength"));
            text.setLength(0);
        }
    }
}
