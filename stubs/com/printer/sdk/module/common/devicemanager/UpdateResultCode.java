// Stand-in for the vendor's com.printer.sdk UpdateResultCode (device SDK, not served).
package com.printer.sdk.module.common.devicemanager;

public enum UpdateResultCode { SUCCESS, FAILED }
