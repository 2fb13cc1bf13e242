// Stand-in for the vendor's com.pos.sdk.module.common.buzzer BuzzerDevice (Bluetooth POS SDK, not served).
package com.pos.sdk.module.common.buzzer;

public interface BuzzerDevice {
	void beep(int times, int frequency, int onMillis, int offMillis);
}
