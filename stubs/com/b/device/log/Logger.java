// Stand-in for the vendor's com.b.device Logger (ME30 device SDK, not served).
package com.b.device.log;

public interface Logger {
}
