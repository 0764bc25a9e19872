// Stand-in for the org.xjson JSON library, which can't be had here;
// written from the app's callers.
package org.xjson;

/**
 * Recursive-descent reader for JSON text plus the Mongo shell literals
 * ObjectId("..") and ISODate("..").
 */
class JSONParser {

	private final String text;
	private int pos;

	JSONParser(String text) throws JSONException {
		if (text == null) {
			throw new JSONException("null text");
		}
		this.text = text;
	}

	/** Parses the whole text as one value. */
	Object parseAll() throws JSONException {
		Object value = readValue();
		skipSpace();
		if (pos < text.length()) {
			throw error("unexpected text after the value");
		}
		return value;
	}

	private JSONException error(String message) {
		return new JSONException(message + " at character " + pos);
	}

	private void skipSpace() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
	}

	private char next() throws JSONException {
		skipSpace();
		if (pos >= text.length()) {
			throw error("unexpected end of text");
		}
		return text.charAt(pos++);
	}

	private void expect(char c) throws JSONException {
		if (next() != c) {
			pos--;
			throw error("expected '" + c + "'");
		}
	}

	Object readValue() throws JSONException {
		char c = next();
		switch (c) {
		case '{':
			return readObject();
		case '[':
			return readArray();
		case '"':
		case '\'':
			return readString(c);
		default:
			pos--;
			if (c == '-' || (c >= '0' && c <= '9')) {
				return readNumber();
			}
			return readWord();
		}
	}

	private JSONObject readObject() throws JSONException {
		JSONObject object = new JSONObject();
		if (next() == '}') {
			return object;
		}
		pos--;
		while (true) {
			char c = next();
			String key;
			if (c == '"' || c == '\'') {
				key = readString(c);
			} else {
				pos--;
				key = readName();
			}
			expect(':');
			object.putRaw(key, readValue());
			c = next();
			if (c == '}') {
				return object;
			}
			if (c != ',') {
				pos--;
				throw error("expected ',' or '}'");
			}
		}
	}

	private JSONArray readArray() throws JSONException {
		JSONArray array = new JSONArray();
		if (next() == ']') {
			return array;
		}
		pos--;
		while (true) {
			array.put(readValue());
			char c = next();
			if (c == ']') {
				return array;
			}
			if (c != ',') {
				pos--;
				throw error("expected ',' or ']'");
			}
		}
	}

	/** Reads a quoted string; the opening quote is already taken. */
	private String readString(char quote) throws JSONException {
		StringBuilder sb = new StringBuilder();
		while (true) {
			if (pos >= text.length()) {
				throw error("unterminated string");
			}
			char c = text.charAt(pos++);
			if (c == quote) {
				return sb.toString();
			}
			if (c != '\\') {
				sb.append(c);
				continue;
			}
			if (pos >= text.length()) {
				throw error("unterminated string");
			}
			c = text.charAt(pos++);
			switch (c) {
			case 'b': sb.append('\b'); break;
			case 'f': sb.append('\f'); break;
			case 'n': sb.append('\n'); break;
			case 'r': sb.append('\r'); break;
			case 't': sb.append('\t'); break;
			case 'u':
				if (pos + 4 > text.length()) {
					throw error("bad \\u escape");
				}
				try {
					sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
				} catch (NumberFormatException e) {
					throw error("bad \\u escape");
				}
				pos += 4;
				break;
			default:
				sb.append(c);
			}
		}
	}

	private Object readNumber() {
		int start = pos;
		boolean decimal = false;
		while (pos < text.length()) {
			char c = text.charAt(pos);
			if ((c >= '0' && c <= '9') || c == '-' || c == '+') {
				pos++;
			} else if (c == '.' || c == 'e' || c == 'E') {
				decimal = true;
				pos++;
			} else {
				break;
			}
		}
		String s = text.substring(start, pos);
		try {
			if (!decimal) {
				long l = Long.parseLong(s);
				if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) {
					return Integer.valueOf((int) l);
				}
				return Long.valueOf(l);
			}
		} catch (NumberFormatException e) {
			// too big for a long: read it as a double
		}
		try {
			return Double.valueOf(s);
		} catch (NumberFormatException e) {
			pos = start;
			return s;
		}
	}

	/** An unquoted name: letters, digits, '_' and '$'. */
	private String readName() throws JSONException {
		skipSpace();
		int start = pos;
		while (pos < text.length()) {
			char c = text.charAt(pos);
			if (Character.isLetterOrDigit(c) || c == '_' || c == '$') {
				pos++;
			} else {
				break;
			}
		}
		if (start == pos) {
			throw error("expected a name");
		}
		return text.substring(start, pos);
	}

	/** true, false, null, ObjectId("..") or ISODate(".."). */
	private Object readWord() throws JSONException {
		int start = pos;
		String word = readName();
		if (word.equals("true")) {
			return Boolean.TRUE;
		}
		if (word.equals("false")) {
			return Boolean.FALSE;
		}
		if (word.equals("null")) {
			return null;
		}
		if (word.equals("ObjectId") || word.equals("ISODate")) {
			expect('(');
			char q = next();
			if (q != '"' && q != '\'') {
				pos--;
				throw error("expected a quoted string");
			}
			String inner = readString(q);
			expect(')');
			if (word.equals("ObjectId")) {
				try {
					return new MongoId(inner);
				} catch (IllegalArgumentException e) {
					throw error(e.getMessage());
				}
			}
			return new MongoDate(inner);
		}
		pos = start;
		throw error("unexpected word '" + word + "'");
	}

	/** Writes a value as compact JSON text. */
	static void write(StringBuilder sb, Object value) {
		if (value == null) {
			sb.append("null");
		} else if (value instanceof String) {
			quote(sb, (String) value);
		} else if (value instanceof MongoId) {
			sb.append("ObjectId(\"").append(((MongoId) value).getId()).append("\")");
		} else if (value instanceof MongoDate) {
			sb.append("ISODate(\"").append(((MongoDate) value).getText()).append("\")");
		} else if (value instanceof Number || value instanceof Boolean
				|| value instanceof JSONObject || value instanceof JSONArray) {
			sb.append(value.toString());
		} else {
			quote(sb, value.toString());
		}
	}

	static void quote(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			case '\b': sb.append("\\b"); break;
			case '\f': sb.append("\\f"); break;
			default:
				if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		sb.append('"');
	}
}
