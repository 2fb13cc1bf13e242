// Stand-in for the vendor's com.pos.core DeviceHub (Bluetooth POS SDK, not served).
package com.pos.core;

import com.pos.core.tlv.TlvBuffer;

/** A connected terminal. */
public interface DeviceHub {
	Object getModule(CommandType type);
	TlvBuffer queryTags(int[] tags);
}
