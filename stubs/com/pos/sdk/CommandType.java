// Stand-in for the vendor's com.pos.sdk CommandType (Bluetooth POS SDK, not served).
package com.pos.sdk;

/** The terminal's modules and the card kinds. */
public enum CommandType {
	COMMON_BUZZER, COMMON_CARDREADER, COMMON_DEVICEMANAGER, COMMON_EMV, COMMON_ICCARD, COMMON_KEYBOARD, COMMON_LCD, COMMON_NCCARD, COMMON_PININPUT, COMMON_PRINTER, COMMON_QPBOC, COMMON_SECURITY, COMMON_STORE, COMMON_SWIPER
}
