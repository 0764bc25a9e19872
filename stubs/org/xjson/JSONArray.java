// Stand-in for the org.xjson JSON library, which can't be had here;
// written from the app's callers.
package org.xjson;

import java.util.ArrayList;

/** An ordered list of JSON values. */
public class JSONArray {

	private final ArrayList<Object> list = new ArrayList<Object>();

	public JSONArray() {
	}

	public int length() {
		return list.size();
	}

	public Object get(int index) throws JSONException {
		if (index < 0 || index >= list.size()) {
			throw new JSONException("JSONArray[" + index + "] not found");
		}
		Object value = list.get(index);
		if (value == null) {
			throw new JSONException("JSONArray[" + index + "] is null");
		}
		return value;
	}

	public Object opt(int index) {
		return (index < 0 || index >= list.size()) ? null : list.get(index);
	}

	public String getString(int index) throws JSONException {
		return JSONObject.toText(get(index));
	}

	public int getInt(int index) throws JSONException {
		Number n = JSONObject.toNumber(get(index));
		if (n == null) {
			throw new JSONException("JSONArray[" + index + "] is not a number");
		}
		return n.intValue();
	}

	public double getDouble(int index) throws JSONException {
		Number n = JSONObject.toNumber(get(index));
		if (n == null) {
			throw new JSONException("JSONArray[" + index + "] is not a number");
		}
		return n.doubleValue();
	}

	public JSONObject getJSONObject(int index) throws JSONException {
		Object value = get(index);
		if (!(value instanceof JSONObject)) {
			throw new JSONException("JSONArray[" + index + "] is not a JSONObject");
		}
		return (JSONObject) value;
	}

	public JSONArray getJSONArray(int index) throws JSONException {
		Object value = get(index);
		if (!(value instanceof JSONArray)) {
			throw new JSONException("JSONArray[" + index + "] is not a JSONArray");
		}
		return (JSONArray) value;
	}

	public String optString(int index, String defaultValue) {
		Object value = opt(index);
		return value == null ? defaultValue : JSONObject.toText(value);
	}

	/** Appends a value. */
	public JSONArray put(Object value) {
		list.add(JSONObject.wrap(value));
		return this;
	}

	/**
	 * Sets the value at an index, padding with nulls when the index is past the end. Index -1
	 * inserts the value at the head (the route wizard keeps its picks newest first this way).
	 */
	public JSONArray put(int index, Object value) throws JSONException {
		if (index == -1) {
			list.add(0, JSONObject.wrap(value));
			return this;
		}
		if (index < 0) {
			throw new JSONException("JSONArray[" + index + "] not found");
		}
		value = JSONObject.wrap(value);
		if (index < list.size()) {
			list.set(index, value);
		} else {
			while (index > list.size()) {
				list.add(null);
			}
			list.add(value);
		}
		return this;
	}

	public Object remove(int index) {
		return (index < 0 || index >= list.size()) ? null : list.remove(index);
	}

	/** Compact JSON text. */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				sb.append(',');
			}
			JSONParser.write(sb, list.get(i));
		}
		return sb.append(']').toString();
	}
}
