// Stand-in for the vendor's com.pos.sdk.module.common.swiper SwipeTrack (Bluetooth POS SDK, not served).
package com.pos.sdk.module.common.swiper;

public enum SwipeTrack {
	READ_FIRST_TRACK, READ_SECOND_TRACK, READ_THIRD_TRACK
}
