/*
 * Parses a raw XML reply into a DOM document and returns its first Reply element.
 */
package com.braletor.box.reply;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ReplyParser { 

	public static Element parse(byte[] aResult) throws IOException, ParserConfigurationException, SAXException
	{	
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 禁止加载外部实体
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// 解析器不支持这些特性时按默认方式解析
		}
		
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document doc = builder.parse(new ByteArrayInputStream(aResult));
		// Searches the whole tree, so Reply need not be the root; with no Reply element, item(0)
		// yields null and parse returns null.
		NodeList nl = doc.getElementsByTagName("Reply");				
		return (Element)nl.item(0);
	}
	
}
