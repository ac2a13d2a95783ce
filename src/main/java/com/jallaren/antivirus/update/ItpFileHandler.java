/*
 * SAX handler that turns NumSegs elements into NumberSegment objects and tracks the highest Module
 * version. A Module's version and a NumSeg's p and c attributes stay set until their end tags, so
 * each NumSegs start copies them into a new segment whose text becomes its number. startDocument
 * creates the two result lists only when they are null, so parsing several documents with one
 * handler accumulates their segments.
 */
package com.jallaren.antivirus.update;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.ext.DefaultHandler2;

public class ItpFileHandler extends DefaultHandler2 {
	private List singleSegments;
	private List multiSegments;

	private String maxVersion = "0";

	private NumberSegment currentSegment = null;
	private String segmentPrefix = null;
	private String segmentCode = null;
	private String moduleVersion = null;
	private StringBuilder segmentText = null;

	/**
	 * Index 0 holds segments of NUMBER_FOUR_TYPE (number text not 7 characters long), index 1 the
	 * rest; the inner lists are the live ones, and both are null until a document starts.
	 */
	public List getSegments() {
		List result = new ArrayList();
		result.add(singleSegments);
		result.add(multiSegments);

		return result;
	}

	public String getMaxVersion() {
		return maxVersion;
	}

	/**
	 * Each call appends its chunk to the text gathered so far and sets that as the current
	 * segment's number.
	 */
	@Override
	public void characters(char[] ch, int start, int length) {
		// text inside <NumSegs> is the current segment's number; text
		// elsewhere is ignored
		if (currentSegment != null) {
			// A parser may split one element's text over several calls, so the number is reset
			// from the full accumulated text each time.
			segmentText.append(ch, start, length);
			currentSegment.setNumber(segmentText.toString());
		}
	}

	@Override
	public void endElement(String uri, String localName, String name) {
		if (localName.equals("NumSeg")) {
			segmentPrefix = null;
			segmentCode = null;
		} else if (localName.equals("NumSegs")) {
			if (currentSegment.getSegmentType() == NumberSegment.NUMBER_FOUR_TYPE) {
				singleSegments.add(currentSegment);
			} else {
				multiSegments.add(currentSegment);
			}

			currentSegment = null;
		} else if (localName.equals("Module")) {
			moduleVersion = null;
		}
	}

	@Override
	public void startDocument() {
		if (multiSegments == null) {
			multiSegments = new ArrayList();
		}
		if (singleSegments == null) {
			singleSegments = new ArrayList();
		}
	}

	@Override
	public void startElement(String uri, String localName, String name,
					Attributes attributes) {
		if (localName.equals("NumSeg")) {
			segmentPrefix = attributes.getValue("p");
			segmentCode = attributes.getValue("c");
		} else if (localName.equals("NumSegs")) {
			currentSegment = new NumberSegment();
			segmentText = new StringBuilder();
			currentSegment.setPrefix(segmentPrefix);
			currentSegment.setCode(segmentCode);
			currentSegment.setVersion(moduleVersion);
		} else if (localName.equals("Module")) {
			moduleVersion = attributes.getValue("version");

			// Versions compare as strings, not numbers: '2' beats '10' because '2' sorts after
			// '1'.
			if (moduleVersion.compareTo(maxVersion) > 0) {
				maxVersion = moduleVersion;
			}
		}
	}
}
