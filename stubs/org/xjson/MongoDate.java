// Stand-in for the org.xjson JSON library, which can't be had here;
// written from the app's callers.
package org.xjson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** A MongoDB date. Written as ISODate("yyyy-MM-ddTHH:mm:ss.SSSZ") in JSON text. */
public class MongoDate {

	public static final SimpleDateFormat gmtDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
	static {
		gmtDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	private final Date date;

	/** Now. */
	public MongoDate() {
		date = new Date();
	}

	public MongoDate(Date date) {
		this.date = date;
	}

	/**
	 * Takes ISODate("...") or the bare date text. Text that cannot be read
	 * gives the epoch (no checked exception: callers use it outside try blocks).
	 */
	public MongoDate(String text) {
		date = parseDate(text);
	}

	public Date getDate() {
		return date;
	}

	/** The bare date text, e.g. 2013-05-01T08:00:00.000Z */
	public String getText() {
		synchronized (gmtDateFormat) {
			return gmtDateFormat.format(date);
		}
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof MongoDate) && date.equals(((MongoDate) o).date);
	}

	@Override
	public int hashCode() {
		return date.hashCode();
	}

	@Override
	public String toString() {
		return getText();
	}

	static Date parseDate(String text) {
		String s = text == null ? "" : text.trim();
		// unwrap ISODate("..."), possibly nested
		while (s.startsWith("ISODate(") && s.endsWith(")")) {
			s = s.substring(8, s.length() - 1).trim();
			if (s.length() >= 2 && (s.charAt(0) == '"' || s.charAt(0) == '\'') && s.charAt(s.length() - 1) == s.charAt(0)) {
				s = s.substring(1, s.length() - 1).trim();
			}
		}
		if (s.length() >= 2 && s.charAt(0) == '"' && s.charAt(s.length() - 1) == '"') {
			s = s.substring(1, s.length() - 1).trim();
		}
		String[] patterns = {
				"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
				"yyyy-MM-dd'T'HH:mm:ss'Z'",
				"yyyy-MM-dd'T'HH:mm:ss.SSSZ",
				"yyyy-MM-dd'T'HH:mm:ssZ",
				"yyyy-MM-dd'T'HH:mm:ss.SSS",
				"yyyy-MM-dd'T'HH:mm:ss",
				"yyyy-MM-dd HH:mm:ss",
				"yyyy-MM-dd" };
		for (String p : patterns) {
			SimpleDateFormat f = new SimpleDateFormat(p, Locale.US);
			f.setTimeZone(TimeZone.getTimeZone("GMT"));
			f.setLenient(false);
			try {
				java.text.ParsePosition pos = new java.text.ParsePosition(0);
				Date d = f.parse(s, pos);
				if (d != null && pos.getIndex() == s.length()) {
					return d;
				}
			} catch (RuntimeException e) {
				// try the next pattern
			}
		}
		// milliseconds since the epoch
		try {
			return new Date(Long.parseLong(s));
		} catch (NumberFormatException e) {
			return new Date(0);
		}
	}
}
