/*
 * Outcome of an APK download as one of the three status constants plus an optional exception, both
 * fixed at construction since the class has no setters.
 */
package com.renberio.model;

public class DownloadAPKResult {
	public static final int STATUS_SUCCESS = 1;
	public static final int STATUS_FAILURE = 0;
	public static final int STATUS_EXCEPTION = -1;

	protected int status;
	protected Exception exception;

	public DownloadAPKResult(int status, Exception exception) {
		this.status = status;
		this.exception = exception;
	}
	
	/**
	 * Leaves exception null, for results that carry no error.
	 */
	public DownloadAPKResult(int status) {
		this(status, null);
	}

	public int getStatus() {
		return status;
	}

	public Exception getException() {
		return exception;
	}
}
