/*
 * SAXException subtype with no members of its own, for XML parse errors.
 */
package com.jallaren.antivirus.request2;

import org.xml.sax.SAXException;

public class XmlParseException extends SAXException {
}
