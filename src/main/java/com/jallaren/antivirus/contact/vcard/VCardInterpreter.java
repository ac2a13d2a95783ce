package com.jallaren.antivirus.contact.vcard;

import java.util.List;

/**
 * Receives what a VCardParser reads, in order: start, then per card startEntry, per property
 * startProperty, propertyGroup (when the name has a group), propertyName, for each parameter
 * propertyParamType and its propertyParamValue calls, propertyValues and endProperty, then
 * endEntry; end after the last card.
 *
 * vCard 2.1 parameters written without a name (";HOME") come as TYPE, ENCODING or VALUE. Values are
 * the text as read, still encoded (quoted-printable, base64) and escaped; N, ADR, ORG and SOUND
 * values come split at their unescaped ';'.
 */
public interface VCardInterpreter {

	void start();

	void end();

	void startEntry();

	void endEntry();

	void startProperty();

	void endProperty();

	void propertyGroup(String group);

	void propertyName(String name);

	void propertyParamType(String type);

	void propertyParamValue(String value);

	void propertyValues(List<String> values);

}
