// Stand-in for the vendor's com.chinaums.umsswipe UMSSwipeBasicDelegate (China UMS swipe API, not served).
package com.chinaums.umsswipe.api;

public interface UMSSwipeBasicDelegate {
}
