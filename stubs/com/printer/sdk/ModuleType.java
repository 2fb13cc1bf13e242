// Stand-in for the vendor's com.printer.sdk ModuleType (device SDK, not served).
package com.printer.sdk;

public enum ModuleType { COMMON_DEVICEMANAGER, COMMON_LCD, COMMON_PRINTER, COMMON_SECURITY }
