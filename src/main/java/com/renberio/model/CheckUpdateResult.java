/*
 * Mutable holder for one update-check outcome: a status code, an optional Apply record, failure
 * code and text, and any caught exception. CheckUpdateModule fills it in its background step and
 * passes it to its callback.
 */
package com.renberio.model;

public class CheckUpdateResult {
	public static final int STATUS_SUCCESS = 1;
	public static final int STATUS_FAILURE = 0;
	public static final int STATUS_EXCEPTION = -1;

	/**
	 * Defaults to 0, which equals STATUS_FAILURE, until setStatus runs.
	 */
	protected int status;
	protected Apply apply;
	protected String failedCode;
	protected String failedInfo;
	protected Exception exception;

	public int getStatus() {
		return status;
	}

	public Apply getApply() {
		return apply;
	}

	public String getFailedCode() {
		return failedCode;
	}

	public String getFailedInfo() {
		return failedInfo;
	}

	public Exception getException() {
		return exception;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setApply(Apply apply) {
		this.apply = apply;
	}

	public void setFailedCode(String failedCode) {
		this.failedCode = failedCode;
	}

	public void setFailedInfo(String failedInfo) {
		this.failedInfo = failedInfo;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}
}
