// Stand-in for the org.xjson JSON library, which can't be had here;
// written from the app's callers.
package org.xjson;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** A JSON object keeping its keys in insertion order. */
public class JSONObject {

	/** The result of {@link #findObjectForPath(String)}. */
	public static class PathResult {
		public boolean found;
		public Object object;

		PathResult(boolean found, Object object) {
			this.found = found;
			this.object = object;
		}
	}

	private final LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();

	public JSONObject() {
	}

	public JSONObject(String text) throws JSONException {
		Object value = new JSONParser(text).parseAll();
		if (!(value instanceof JSONObject)) {
			throw new JSONException("text is not a JSON object");
		}
		map.putAll(((JSONObject) value).map);
	}

	@SuppressWarnings("rawtypes")
	public JSONObject(Map source) {
		if (source != null) {
			for (Object o : source.entrySet()) {
				Map.Entry e = (Map.Entry) o;
				if (e.getKey() != null && e.getValue() != null) {
					map.put(String.valueOf(e.getKey()), wrap(e.getValue()));
				}
			}
		}
	}

	@SuppressWarnings("rawtypes")
	static Object wrap(Object value) {
		if (value instanceof Map) {
			return new JSONObject((Map) value);
		}
		if (value instanceof Collection) {
			JSONArray array = new JSONArray();
			for (Object o : (Collection) value) {
				array.put(wrap(o));
			}
			return array;
		}
		return value;
	}

	void putRaw(String key, Object value) {
		map.put(key, value);
	}

	// ---- reading ----

	public Object get(String key) throws JSONException {
		if (key == null || !map.containsKey(key)) {
			throw new JSONException("JSONObject[" + key + "] not found");
		}
		Object value = map.get(key);
		if (value == null) {
			throw new JSONException("JSONObject[" + key + "] is null");
		}
		return value;
	}

	public Object opt(String key) {
		return key == null ? null : map.get(key);
	}

	public boolean has(String key) {
		return map.containsKey(key);
	}

	@SuppressWarnings("rawtypes")
	public Iterator keys() {
		return map.keySet().iterator();
	}

	public int length() {
		return map.size();
	}

	public Object remove(String key) {
		return map.remove(key);
	}

	public boolean getBoolean(String key) throws JSONException {
		Boolean b = toBoolean(get(key));
		if (b == null) {
			throw new JSONException("JSONObject[" + key + "] is not a boolean");
		}
		return b.booleanValue();
	}

	public int getInt(String key) throws JSONException {
		Number n = toNumber(get(key));
		if (n == null) {
			throw new JSONException("JSONObject[" + key + "] is not a number");
		}
		return n.intValue();
	}

	public long getLong(String key) throws JSONException {
		Number n = toNumber(get(key));
		if (n == null) {
			throw new JSONException("JSONObject[" + key + "] is not a number");
		}
		return n.longValue();
	}

	public double getDouble(String key) throws JSONException {
		Number n = toNumber(get(key));
		if (n == null) {
			throw new JSONException("JSONObject[" + key + "] is not a number");
		}
		return n.doubleValue();
	}

	public String getString(String key) throws JSONException {
		return toText(get(key));
	}

	public JSONObject getJSONObject(String key) throws JSONException {
		Object value = get(key);
		if (!(value instanceof JSONObject)) {
			throw new JSONException("JSONObject[" + key + "] is not a JSONObject");
		}
		return (JSONObject) value;
	}

	public JSONArray getJSONArray(String key) throws JSONException {
		Object value = get(key);
		if (!(value instanceof JSONArray)) {
			throw new JSONException("JSONObject[" + key + "] is not a JSONArray");
		}
		return (JSONArray) value;
	}

	public MongoId getMongoId(String key) throws JSONException {
		MongoId id = toMongoId(get(key));
		if (id == null) {
			throw new JSONException("JSONObject[" + key + "] is not a MongoId");
		}
		return id;
	}

	public MongoDate getMongoDate(String key) throws JSONException {
		MongoDate date = toMongoDate(get(key));
		if (date == null) {
			throw new JSONException("JSONObject[" + key + "] is not a MongoDate");
		}
		return date;
	}

	public boolean optBoolean(String key) {
		return optBoolean(key, false);
	}

	public boolean optBoolean(String key, boolean defaultValue) {
		Boolean b = toBoolean(opt(key));
		return b == null ? defaultValue : b.booleanValue();
	}

	public int optInt(String key) {
		return optInt(key, 0);
	}

	public int optInt(String key, int defaultValue) {
		Number n = toNumber(opt(key));
		return n == null ? defaultValue : n.intValue();
	}

	public long optLong(String key) {
		Number n = toNumber(opt(key));
		return n == null ? 0L : n.longValue();
	}

	public double optDouble(String key) {
		Number n = toNumber(opt(key));
		return n == null ? Double.NaN : n.doubleValue();
	}

	public String optString(String key) {
		return optString(key, "");
	}

	public String optString(String key, String defaultValue) {
		Object value = opt(key);
		return value == null ? defaultValue : toText(value);
	}

	public JSONObject optJSONObject(String key) {
		Object value = opt(key);
		return value instanceof JSONObject ? (JSONObject) value : null;
	}

	public JSONArray optJSONArray(String key) {
		Object value = opt(key);
		return value instanceof JSONArray ? (JSONArray) value : null;
	}

	// ---- dotted paths ----

	/**
	 * Walks nested objects along "a.b.c". The empty path finds this object.
	 * found is false when a step is missing or is not an object.
	 */
	public PathResult findObjectForPath(String path) {
		Object current = this;
		if (path == null || path.length() == 0) {
			return new PathResult(true, current);
		}
		for (String step : path.split("\\.", -1)) {
			if (!(current instanceof JSONObject) || !((JSONObject) current).map.containsKey(step)) {
				return new PathResult(false, null);
			}
			current = ((JSONObject) current).map.get(step);
		}
		return new PathResult(true, current);
	}

	/** The value at a dotted path, or null when any step is missing. */
	public Object getObjectForPath(String path) {
		return findObjectForPath(path).object;
	}

	// ---- writing ----

	public JSONObject put(String key, Object value) throws JSONException {
		if (key == null) {
			throw new JSONException("null key");
		}
		if (value == null) {
			map.remove(key);
		} else {
			if (value instanceof Double && (((Double) value).isNaN() || ((Double) value).isInfinite())) {
				throw new JSONException("JSON does not allow non-finite numbers");
			}
			map.put(key, wrap(value));
		}
		return this;
	}

	public JSONObject put(String key, boolean value) throws JSONException {
		return put(key, Boolean.valueOf(value));
	}

	public JSONObject put(String key, int value) throws JSONException {
		return put(key, Integer.valueOf(value));
	}

	public JSONObject put(String key, long value) throws JSONException {
		return put(key, Long.valueOf(value));
	}

	public JSONObject put(String key, double value) throws JSONException {
		return put(key, Double.valueOf(value));
	}

	/** Compact JSON text; MongoId as ObjectId("..") and MongoDate as ISODate(".."). */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("{");
		boolean first = true;
		for (Map.Entry<String, Object> e : map.entrySet()) {
			if (!first) {
				sb.append(',');
			}
			first = false;
			JSONParser.quote(sb, e.getKey());
			sb.append(':');
			JSONParser.write(sb, e.getValue());
		}
		return sb.append('}').toString();
	}

	// ---- conversions shared with JSONArray ----

	static String toText(Object value) {
		if (value instanceof MongoDate) {
			return ((MongoDate) value).getText();
		}
		if (value instanceof MongoId) {
			return ((MongoId) value).getId();
		}
		return String.valueOf(value);
	}

	static Boolean toBoolean(Object value) {
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof String) {
			if (((String) value).equalsIgnoreCase("true")) {
				return Boolean.TRUE;
			}
			if (((String) value).equalsIgnoreCase("false")) {
				return Boolean.FALSE;
			}
		}
		return null;
	}

	static Number toNumber(Object value) {
		if (value instanceof Number) {
			return (Number) value;
		}
		if (value instanceof String) {
			String s = ((String) value).trim();
			try {
				return Long.valueOf(s);
			} catch (NumberFormatException e) {
				try {
					return Double.valueOf(s);
				} catch (NumberFormatException e2) {
					return null;
				}
			}
		}
		return null;
	}

	/** A MongoId, a 24-hex string or {"$oid": ..}; null otherwise. */
	static MongoId toMongoId(Object value) {
		if (value instanceof MongoId) {
			return (MongoId) value;
		}
		if (value instanceof JSONObject && ((JSONObject) value).map.size() == 1) {
			value = ((JSONObject) value).map.get("$oid");
		}
		if (value instanceof String) {
			try {
				return new MongoId((String) value);
			} catch (IllegalArgumentException e) {
				return null;
			}
		}
		return null;
	}

	/** A MongoDate, a date string, {"$date": ..} or a number of milliseconds; null otherwise. */
	static MongoDate toMongoDate(Object value) {
		if (value instanceof MongoDate) {
			return (MongoDate) value;
		}
		if (value instanceof JSONObject && ((JSONObject) value).map.size() == 1) {
			value = ((JSONObject) value).map.get("$date");
		}
		if (value instanceof Number) {
			return new MongoDate(new java.util.Date(((Number) value).longValue()));
		}
		if (value instanceof String) {
			return new MongoDate((String) value);
		}
		return null;
	}
}
