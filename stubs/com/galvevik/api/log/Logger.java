// Stand-in for the vendor's com.galvevik.api.log.Logger (terminal SDK, not served).
package com.galvevik.api.log;

/** Writes through java.util.logging, under the class's name. */
public class Logger {

    private final java.util.logging.Logger log;

    Logger(String name) {
        log = java.util.logging.Logger.getLogger(name);
    }

    public void debug(String message) {
        log.fine(message);
    }
}
