package com.jallaren.antivirus.contact.vcard;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads vCard 2.1 files and reports each card to a VCardInterpreter. Text outside
 * BEGIN:VCARD/END:VCARD is skipped, and so are cards nested in a card (AGENT). A file with a card
 * whose VERSION this parser does not read is refused whole with UnsupportedVersionException; a
 * file that ends inside a card ends the parse with VCardParseException.
 *
 * vCard 2.1 rules: parameters may be written without a name (";HOME;QUOTED-PRINTABLE"), which
 * are reported as TYPE, ENCODING or VALUE parameters; a quoted-printable value continues on the
 * next line while its line ends with '='; a base64 value continues up to a blank line; otherwise a
 * line starting with a blank continues the value.
 */
public class VCardParser {
	private static final Set<String> ENCODINGS = new HashSet<String>(Arrays.asList(
			"7BIT", "8BIT", "QUOTED-PRINTABLE", "BASE64", "B"));
	private static final Set<String> VALUE_TYPES = new HashSet<String>(Arrays.asList(
			"INLINE", "URL", "CONTENT-ID", "CID"));
	/** Properties whose value is a list of components separated by ';'. */
	private static final Pattern VERSION = Pattern.compile("(?i)\\s*(?:[^:]*\\.)?VERSION\\s*:(.*)");
	private static final Set<String> STRUCTURED = new HashSet<String>(Arrays.asList(
			"N", "ADR", "ORG", "SOUND"));

	protected final VCardConfig config;
	/** VERSION of the card being read, null until its VERSION line. */
	protected String cardVersion;
	private volatile boolean canceled;
	private BufferedReader reader;
	private String pushedBack;
	private boolean hasPushedBack;

	public VCardParser(VCardConfig config) {
		this.config = config == null ? new VCardConfig() : config;
	}

	/**
	 * The VERSION values this parser reads.
	 */
	protected boolean isSupportedVersion(String version) {
		return "2.1".equals(version);
	}

	/**
	 * Whether lines are unfolded the vCard 3.0 way: a line starting with a blank continues the
	 * previous one, without the blank.
	 */
	protected boolean unfoldsLines() {
		return false;
	}

	/**
	 * Reads the stream with the given charset (the config's when null). A parse that is canceled,
	 * before or during the call, stops at the next line; the card being read is then not
	 * reported.
	 */
	public void parse(InputStream is, String charset, VCardInterpreter interpreter, boolean canceled)
			throws IOException, VCardException {
		if (canceled) {
			this.canceled = true;
		}
		reader = new BufferedReader(new InputStreamReader(is,
				charset != null ? charset : config.getCharset()));
		// A file with a card of a version this parser does not read is refused before any card is
		// reported, so that the parser that reads it next does not report the earlier cards twice.
		StringBuilder content = new StringBuilder();
		for (String line; (line = reader.readLine()) != null;) {
			content.append(line).append('\n');
			Matcher version = VERSION.matcher(line);
			if (version.matches() && !isSupportedVersion(version.group(1).trim())) {
				throw new UnsupportedVersionException("vCard version " + version.group(1).trim()
						+ " is not read by " + getClass().getSimpleName());
			}
		}
		reader = new BufferedReader(new StringReader(content.toString()));
		hasPushedBack = false;
		interpreter.start();
		String line;
		while (!this.canceled && (line = readLine()) != null) {
			if (isBegin(line)) {
				parseEntry(interpreter);
			}
		}
		interpreter.end();
	}

	public void cancel() {
		canceled = true;
	}

	private String readLine() throws IOException {
		if (hasPushedBack) {
			hasPushedBack = false;
			return pushedBack;
		}
		return reader.readLine();
	}

	private void pushBack(String line) {
		pushedBack = line;
		hasPushedBack = true;
	}

	private static boolean isBegin(String line) {
		return line.trim().toUpperCase(Locale.US).matches("([^:]*\\.)?BEGIN\\s*:\\s*VCARD");
	}

	private static boolean isEnd(String line) {
		return line.trim().toUpperCase(Locale.US).matches("([^:]*\\.)?END\\s*:\\s*VCARD");
	}

	private void parseEntry(VCardInterpreter interpreter) throws IOException, VCardException {
		cardVersion = null;
		interpreter.startEntry();
		while (true) {
			if (canceled) {
				return;
			}
			String line = readLine();
			if (line == null) {
				throw new VCardParseException("END:VCARD expected at the end of the file");
			}
			if (line.trim().length() == 0) {
				continue;
			}
			if (isEnd(line)) {
				break;
			}
			if (isBegin(line)) {
				skipNestedCard();
				continue;
			}
			parseProperty(line, interpreter);
		}
		interpreter.endEntry();
	}

	private void skipNestedCard() throws IOException, VCardException {
		int depth = 1;
		while (depth > 0) {
			String line = readLine();
			if (line == null) {
				throw new VCardParseException("END:VCARD expected at the end of the file");
			}
			if (isBegin(line)) {
				depth++;
			} else if (isEnd(line)) {
				depth--;
			}
		}
	}

	private String unfold(String line) throws IOException {
		StringBuilder sb = new StringBuilder(line);
		while (true) {
			String next = readLine();
			if (next != null && next.length() > 0
					&& (next.charAt(0) == ' ' || next.charAt(0) == '\t')) {
				sb.append(next.substring(1));
			} else {
				pushBack(next);
				return sb.toString();
			}
		}
	}

	/**
	 * Splits at the separator where it is outside double quotes.
	 */
	private static List<String> splitOutsideQuotes(String text, char separator) {
		List<String> parts = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '"') {
				quoted = !quoted;
			}
			if (c == separator && !quoted) {
				parts.add(sb.toString());
				sb.setLength(0);
			} else {
				sb.append(c);
			}
		}
		parts.add(sb.toString());
		return parts;
	}

	private static String unquote(String value) {
		String v = value.trim();
		if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
			return v.substring(1, v.length() - 1);
		}
		return v;
	}

	/**
	 * Splits a structured value at each ';' not escaped by a backslash; escapes are kept for the
	 * interpreter to undo.
	 */
	private static List<String> splitStructured(String value) {
		List<String> parts = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' && i + 1 < value.length()) {
				sb.append(c).append(value.charAt(++i));
			} else if (c == ';') {
				parts.add(sb.toString());
				sb.setLength(0);
			} else {
				sb.append(c);
			}
		}
		parts.add(sb.toString());
		return parts;
	}

	private void parseProperty(String line, VCardInterpreter interpreter) throws IOException,
			VCardException {
		if (unfoldsLines()) {
			line = unfold(line);
		}
		int colon = -1;
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (c == '"') {
				quoted = !quoted;
			} else if (c == ':' && !quoted) {
				colon = i;
				break;
			}
		}
		// Not a property line: skipped.
		if (colon < 0) {
			return;
		}
		List<String> head = splitOutsideQuotes(line.substring(0, colon), ';');
		String value = line.substring(colon + 1);

		String name = head.get(0).trim();
		String group = null;
		int dot = name.lastIndexOf('.');
		if (dot >= 0) {
			group = name.substring(0, dot);
			name = name.substring(dot + 1);
		}
		name = name.toUpperCase(Locale.US);
		if (name.length() == 0) {
			return;
		}

		if (name.equals("VERSION")) {
			String version = value.trim();
			if (!isSupportedVersion(version)) {
				throw new UnsupportedVersionException("vCard version " + version
						+ " is not read by " + getClass().getSimpleName());
			}
			cardVersion = version;
		}

		List<String[]> params = new ArrayList<String[]>();
		String encoding = null;
		for (int i = 1; i < head.size(); i++) {
			String param = head.get(i).trim();
			if (param.length() == 0) {
				continue;
			}
			int eq = param.indexOf('=');
			String type;
			List<String> paramValues = new ArrayList<String>();
			if (eq < 0) {
				String upper = param.toUpperCase(Locale.US);
				type = ENCODINGS.contains(upper) ? "ENCODING"
						: VALUE_TYPES.contains(upper) ? "VALUE" : "TYPE";
				paramValues.add(unquote(param));
			} else {
				type = param.substring(0, eq).trim().toUpperCase(Locale.US);
				String raw = param.substring(eq + 1);
				if (unfoldsLines()) {
					List<String> list = splitOutsideQuotes(raw, ',');
					for (int j = 0; j < list.size(); j++) {
						paramValues.add(unquote(list.get(j)));
					}
				} else {
					paramValues.add(unquote(raw));
				}
			}
			if (type.equals("ENCODING") && !paramValues.isEmpty()) {
				encoding = paramValues.get(0).toUpperCase(Locale.US);
			}
			params.add(new String[] { type });
			params.add(paramValues.toArray(new String[paramValues.size()]));
		}

		if ("QUOTED-PRINTABLE".equals(encoding)) {
			StringBuilder sb = new StringBuilder(value);
			while (sb.length() > 0 && sb.charAt(sb.length() - 1) == '=') {
				String next = readLine();
				if (next == null) {
					break;
				}
				sb.setLength(sb.length() - 1);
				sb.append(next);
			}
			value = sb.toString();
		} else if ("BASE64".equals(encoding) || "B".equals(encoding)) {
			StringBuilder sb = new StringBuilder(value.trim());
			if (!unfoldsLines()) {
				while (true) {
					String next = readLine();
					if (next == null || next.trim().length() == 0) {
						break;
					}
					// Base64 has no ':', so such a line is the next property.
					if (next.indexOf(':') >= 0) {
						pushBack(next);
						break;
					}
					sb.append(next.trim());
				}
			}
			value = sb.toString();
		} else if (!unfoldsLines()) {
			StringBuilder sb = new StringBuilder(value);
			while (true) {
				String next = readLine();
				if (next != null && next.length() > 0
						&& (next.charAt(0) == ' ' || next.charAt(0) == '\t')) {
					sb.append(next);
				} else {
					pushBack(next);
					break;
				}
			}
			value = sb.toString();
		}

		List<String> values;
		if (STRUCTURED.contains(name)) {
			values = splitStructured(value);
		} else {
			values = new ArrayList<String>();
			values.add(value);
		}

		interpreter.startProperty();
		if (group != null) {
			interpreter.propertyGroup(group);
		}
		interpreter.propertyName(name);
		for (int i = 0; i < params.size(); i += 2) {
			interpreter.propertyParamType(params.get(i)[0]);
			String[] paramValues = params.get(i + 1);
			for (int j = 0; j < paramValues.length; j++) {
				interpreter.propertyParamValue(paramValues[j]);
			}
		}
		interpreter.propertyValues(values);
		interpreter.endProperty();
	}
}
