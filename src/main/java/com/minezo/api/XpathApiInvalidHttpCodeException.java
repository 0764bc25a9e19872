/*
 * Checked exception carrying an HTTP status code and an optional redirected URL. toString appends
 * the URL only when it is non-null.
 */
package com.minezo.api;

public class XpathApiInvalidHttpCodeException extends Exception {

	private int httpCode;
    private String redirectedUrl;
	
	public XpathApiInvalidHttpCodeException(int httpCode, String redirectedUrl) {
		this.httpCode = httpCode;
        this.redirectedUrl = redirectedUrl;
	}
	
	public int getHttpCode() {
		return httpCode;
	}

    public String getRedirectedUrl() {
        return redirectedUrl;
    }
	
	@Override
	public String toString() {
		return "XpathApiInvalidHttpCodeException, " + httpCode + ((redirectedUrl != null) ? (", " + redirectedUrl) : "");
	}
	
}
