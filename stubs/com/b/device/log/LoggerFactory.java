// Stand-in for the vendor's com.b.device LoggerFactory (ME30 device SDK, not served).
package com.b.device.log;

public class LoggerFactory {
    public static Logger getLogger(Class<?> owner) {
        return new Logger() {
            @Override
            public String toString() {
                return owner.getName();
            }
        };
    }
}
