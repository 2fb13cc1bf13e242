/*
 * Names the storage keys for log state, first-run flags and terminal and merchant identity. Stored
 * entries are found by each string value, so changing a value orphans existing data.
 */
package com.selderix.pos.utils.common;

public class Prefs {
	public static final String LOGDATE_STRING = "LOGDATE_T";
	public static final String LOGTYPE_STRING = "LOGTYPE_T";

	public static final String FIRST_DOWNLOAD = "FIRST_DOWLOAD";
	public static final String TWOPEN_STRING = "TWOPEN_STRING";
	public static final String FIRSTOPEN_STRING = "firstopen";
	
	public static final String TERMINAL_NUMBER = "terminalNo";
	public static final String MERCHANT_NUMBER = "merchantNo";
	public static final String MERCHANT_NAME = "merchantName";
}
