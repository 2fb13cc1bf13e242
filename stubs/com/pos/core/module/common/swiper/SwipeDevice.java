// Stand-in for the vendor's com.pos.core.module.common.swiper SwipeDevice (Bluetooth POS SDK, not served).
package com.pos.core.module.common.swiper;

import com.pos.core.module.common.pininput.PinInputLength;
import com.pos.sdk.module.common.pinclient.PinClientDevice;

public interface SwipeDevice {
	PinClientDevice readTracks(SwipeTrack[] tracks);
	PinClientDevice readTracksByModel(SwipeTrack[] tracks, PinInputLength keySlot, String model);
}
