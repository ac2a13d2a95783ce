/*
 * SAX handler that stores the trimmed text of Protocol, Command, UID, username, Prompt, UploadUrl
 * and MaxPacketSize into the caller's ContentValues. ContactTransferClient later checks those
 * values for UploadUrl before uploading.
 */
package com.jallaren.antivirus.request;

import android.content.ContentValues;

import com.jallaren.antivirus.common.AppConfig;

import org.xml.sax.Attributes;
import org.xml.sax.ext.DefaultHandler2;

/**
 * Parses the reply to an apply-upload request (command 901).
 */
public class UploadReplyHandler extends DefaultHandler2 {

    /**
     * Never incremented here, so endDocument stores MessageCount as "0".
     */
    private int messageCount = 0;
    private ContentValues values;
    /**
     * Accumulates character data. Each recognized start tag clears it, so a stored value is the
     * text from that tag to its end tag; for example, <Prompt> ok </Prompt> stores "ok".
     */
    private StringBuffer text;
    
    public UploadReplyHandler(final ContentValues value) {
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
        // Each branch clears the buffer after storing so that text does not carry into the next
        // element; unmatched elements store nothing.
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
        else if (localName.equals("username")) {
            values.put("Username", text.toString().trim());
            text.setLength(0);
        }
        else if (localName.equals("Prompt")) {
            values.put("Prompt", text.toString().trim());
            text.setLength(0);
        }
        else if (localName.equals("UploadUrl")) {
            values.put("UploadUrl", text.toString().trim());
            text.setLength(0);
        }
        else if (localName.equals("MaxPacketSize")) {
            // Stored under AppConfig.packetSizeKey rather than under the element name, so readers
            // must use that key.
            values.put(AppConfig.packetSizeKey, text.toString().trim());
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
        // Only the seven stored elements reset the buffer; other start tags leave it untouched.
        if (localName.equals("Protocol")) {
            text.setLength(0);
        }
        else if (localName.equals("Command")) {
            text.setLength(0);
        }
        else if (localName.equals("UID")) {
            text.setLength(0);
        }
        else if (localName.equals("username")) {
            text.setLength(0);
        }
        else if (localName.equals("Prompt")) {
            text.setLength(0);
        }
        else if (localName.equals("UploadUrl")) {
            text.setLength(0);
        }
        else if (localName.equals("MaxPacketSize")) {
            text.setLength(0);
        }
    }
}
