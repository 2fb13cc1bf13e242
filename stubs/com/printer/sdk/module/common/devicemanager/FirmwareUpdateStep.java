// Stand-in for the vendor's com.printer.sdk FirmwareUpdateStep (device SDK, not served).
package com.printer.sdk.module.common.devicemanager;

public enum FirmwareUpdateStep { START, UPDATING, END }
