// Stand-in for the vendor's com.b.device CommandType (ME30 device SDK, not served): the modules of the reader.
package com.b.device;

public enum CommandType {
    COMMON_CARDREADER, COMMON_DEVICEMANAGER, COMMON_EMV, COMMON_ICCARD, COMMON_LCD, COMMON_NCCARD, COMMON_PININPUT,
    COMMON_QPBOC, COMMON_SECURITY, COMMON_SWIPER
}
