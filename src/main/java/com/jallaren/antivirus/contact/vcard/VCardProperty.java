package com.jallaren.antivirus.contact.vcard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One decoded vCard property as VCardContact.parseProperty reads it. name is upper case; paramMap
 * maps an upper-case parameter name to its values as written (TYPE values keep their case);
 * values holds the decoded, unescaped text (one entry, or one per component for N, ADR, ORG and
 * SOUND); bytes holds the decoded data of a base64 value, else null.
 */
public class VCardProperty {
	String name;
	final Map<String, Collection<String>> paramMap = new HashMap<String, Collection<String>>();
	final List<String> values = new ArrayList<String>();
	byte[] bytes;

	void addParameter(String type, String value) {
		Collection<String> list = paramMap.get(type);
		if (list == null) {
			list = new ArrayList<String>();
			paramMap.put(type, list);
		}
		list.add(value);
	}

	/**
	 * The first value of the parameter, or null.
	 */
	String getParameter(String type) {
		Collection<String> list = paramMap.get(type);
		return list == null || list.isEmpty() ? null : list.iterator().next();
	}
}
