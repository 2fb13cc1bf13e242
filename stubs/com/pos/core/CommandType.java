// Stand-in for the vendor's com.pos.core CommandType (Bluetooth POS SDK, not served).
package com.pos.core;

public enum CommandType {
	COMMON_CARDREADER, COMMON_EMV, COMMON_ICCARD, COMMON_NCCARD, COMMON_PININPUT, COMMON_SECURITY, COMMON_STORE, COMMON_SWIPER
}
