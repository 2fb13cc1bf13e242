// Stand-in for the vendor's com.b.device SwipeStatus (ME30 device SDK, not served).
package com.b.device.module.common.swiper;

public enum SwipeStatus { SUCCESS, BAD_TRACK }
