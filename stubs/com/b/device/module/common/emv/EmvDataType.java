// Stand-in for the vendor's com.b.device EmvDataType (ME30 device SDK, not served).
package com.b.device.module.common.emv;

public enum EmvDataType { LastReverselInfo }
