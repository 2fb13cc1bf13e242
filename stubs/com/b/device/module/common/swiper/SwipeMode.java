// Stand-in for the vendor's com.b.device SwipeMode (ME30 device SDK, not served).
package com.b.device.module.common.swiper;

public enum SwipeMode { NONE }
