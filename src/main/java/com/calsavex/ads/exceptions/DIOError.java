/*
 * An unchecked Error that carries a DioErrorCode and an optional message. Because it extends
 * Error, catch blocks for Exception do not catch it.
 */
package com.calsavex.ads.exceptions;

public class DIOError extends Error {
	
	public DioErrorCode errorCode;
	
	public DIOError(DioErrorCode errorCode) {
		super();
		this.errorCode = errorCode;
	}
	
	public DioErrorCode getErrorCode() {
		return this.errorCode;
	}
	
	public DIOError(DioErrorCode errorCode, String details) {
		super(details);
		this.errorCode = errorCode;
	}

}
