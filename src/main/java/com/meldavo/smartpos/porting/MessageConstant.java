/*
 * Holds integer message codes for card readers, an external POS and a PIN pad as static constants
 * with no behaviour. Reader codes are a reader base plus a small offset, so the base gives the
 * source and the low byte gives the event.
 */
package com.meldavo.smartpos.porting;

public class MessageConstant {
	/**
	 * The reader bases are separate bits (0x100, 0x200 and 0x400), so each reader's codes fall in
	 * their own range.
	 */
	public static final int MSG_READER_MSR = 0x100;
	public static final int MSG_READER_IC = 0x200;
	public static final int MSG_READER_RFID = 0x400;
	
	
	public static final int MSG_EXTPOS_GET_LIST = 0x2001;
	public static final int MSG_EXTPOS_GET_CONN_INFO = 0x2002;
	
	/**
	 * Success offsets start at 0x02, so an IC card number result is 0x200 + 0x02 = 0x202.
	 */
	public static final int MSG_IC_GET_CARDNO_OK = MSG_READER_IC + 0x02;
	public static final int MSG_IC_GET_DATA_OK = MSG_READER_IC + 0x03;
	/**
	 * Error offsets run from 0xE1 up to 0xEF for the general case, which gives 0x2E1 to 0x2EF for
	 * IC.
	 */
	public static final int MSG_IC_ERR_SELECTAPP = MSG_READER_IC + 0xE1;
	public static final int MSG_IC_ERR_APPINIT = MSG_READER_IC + 0xE2;
	public static final int MSG_IC_ERR_READAPPDATA = MSG_READER_IC + 0xE3;
	public static final int MSG_IC_ERR_OFFDATAAUTH = MSG_READER_IC + 0xE4;
	public static final int MSG_IC_ERR_RESTRICT = MSG_READER_IC + 0xE5;
	public static final int MSG_IC_ERR_CARDHOLDERAUTH = MSG_READER_IC + 0xE6;
	public static final int MSG_IC_ERR_TRMLRISKMNG = MSG_READER_IC + 0xE7;
	public static final int MSG_IC_ERR_TRMLACTION = MSG_READER_IC + 0xE8;
	public static final int MSG_IC_ERR_PUSHOUT_CARD = MSG_READER_IC + 0xED;
	public static final int MSG_IC_ERR_GENERAL = MSG_READER_IC + 0xEF;
	
	
	public static final int MSG_RFID_GET_CARDNO_OK = MSG_READER_RFID + 0x02;
	public static final int MSG_RFID_GET_DATA_OK = MSG_READER_RFID + 0x03;
	public static final int MSG_RFID_GET_BALANCE_OK = MSG_READER_RFID + 0x04;
	public static final int MSG_RFID_EC_SALE_OK = MSG_READER_RFID + 0x05;
	public static final int MSG_RFID_ERR_PRE_PROCESS = MSG_READER_RFID + 0xE1;
	public static final int MSG_RFID_ERR_NORMAL_PROCESS = MSG_READER_RFID + 0xE2;
	public static final int MSG_RFID_ERR_PUSHOUT_CARD = MSG_READER_RFID + 0xED;
	public static final int MSG_RFID_ERR_GENERAL = MSG_READER_RFID + 0xEF;
	
	/**
	 * The fixed codes outside the reader ranges follow the same low byte pattern, with 0xEF for
	 * general errors and 0xEE for timeouts.
	 */
	public static final int MSG_EXTPOS_ERR_GENERAL = 0x20EF;
    public static final int MSG_READER_ERR_GENERAL = 0xffef;
    public static final int MSG_READER_ERR_TIMEOUT = 0xffee;

	public static final int MSG_PINPAD_INPUT_CANCEL = 0x203;
	public static final int MSG_PINPAD_INPUT_NUMBER = 0x1001;
	public static final int MSG_PINPAD_INPUT_ENTER = 0x1002;
	public static final int MSG_PINPAD_ERR_TIMEOUT = 0x10EE;
	public static final int MSG_PINPAD_ERR_GENERAL = 0x10EF;


}
