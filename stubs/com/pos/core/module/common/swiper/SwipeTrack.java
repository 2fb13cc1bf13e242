// Stand-in for the vendor's com.pos.core.module.common.swiper SwipeTrack (Bluetooth POS SDK, not served).
package com.pos.core.module.common.swiper;

public enum SwipeTrack {
	READ_FIRST_TRACK, READ_SECOND_TRACK, READ_THIRD_TRACK
}
