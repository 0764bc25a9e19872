// Stand-in for the org.xjson JSON library, which can't be had here;
// written from the app's callers.
package org.xjson;

/** A MongoDB ObjectId: 24 hexadecimal characters. Written as ObjectId("..") in JSON text. */
public class MongoId {

	private final String id;

	/** @throws IllegalArgumentException when the text is not exactly 24 hex characters */
	public MongoId(String id) {
		if (id == null || id.length() != 24) {
			throw new IllegalArgumentException("not a MongoId: " + id);
		}
		for (int i = 0; i < 24; i++) {
			if (Character.digit(id.charAt(i), 16) < 0) {
				throw new IllegalArgumentException("not a MongoId: " + id);
			}
		}
		this.id = id;
	}

	public String getId() {
		return id;
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof MongoId) && id.equalsIgnoreCase(((MongoId) o).id);
	}

	@Override
	public int hashCode() {
		return id.toLowerCase().hashCode();
	}

	@Override
	public String toString() {
		return id;
	}
}
