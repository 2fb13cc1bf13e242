// Stand-in for the vendor's com.b.device SwipeDevice (ME30 device SDK, not served): the magnetic stripe reader.
package com.b.device.module.common.swiper;

public interface SwipeDevice {
    SwipeResult readEncryptedTracks(SwipeTrack[] tracks, SwipeMode mode, int keyIndex, byte[] authRandom, byte[] extra,
                                    String model, byte[] random);
}
