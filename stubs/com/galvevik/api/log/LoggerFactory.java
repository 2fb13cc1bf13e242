// Stand-in for the vendor's com.galvevik.api.log.LoggerFactory (terminal SDK, not served).
package com.galvevik.api.log;

public class LoggerFactory {

    public static Logger getLogger(Class<?> type) {
        return new Logger(type.getName());
    }
}
