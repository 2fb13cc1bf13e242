// Stand-in for the vendor's com.printer.sdk ResultEvent (device SDK, not served): what a device hands to a listener.
package com.printer.sdk.event;

public interface ResultEvent {
}
