/*
 * Severity levels, each paired with a short string key such as "warn" or "fatal" that getValue
 * returns.
 */
package com.calsavex.ads.exceptions;

public enum ErrorLevel {
	ErrorLevelWarning("warn"),
	ErrorLevelFatal("fatal"),
	ErrorLevelError("error"),
	ErrorLevelTrackingError("trackingError");

	public final String value;

	ErrorLevel(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
