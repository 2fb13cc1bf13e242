// Stand-in for the vendor's com.printer.sdk CommandType (device SDK, not served).
package com.printer.sdk;

public enum CommandType { COMMON_EMV, COMMON_SECURITY }
