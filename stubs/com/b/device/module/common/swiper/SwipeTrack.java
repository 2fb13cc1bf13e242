// Stand-in for the vendor's com.b.device SwipeTrack (ME30 device SDK, not served).
package com.b.device.module.common.swiper;

public enum SwipeTrack { READ_FIRST_TRACK, READ_SECOND_TRACK, READ_THIRD_TRACK }
