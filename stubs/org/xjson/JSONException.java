// Stand-in for the org.xjson JSON library, which can't be had here;
// written from the app's callers.
package org.xjson;

public class JSONException extends Exception {

	private static final long serialVersionUID = 1L;

	public JSONException(String message) {
		super(message);
	}
}
