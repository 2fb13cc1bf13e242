// Stand-in for the vendor's com.pos.sdk DeviceHub (Bluetooth POS SDK, not served).
package com.pos.sdk;

import android.content.Context;
import com.pos.connection.bluetooth.BluetoothConnParams;
import com.pos.sdk.event.ResultListener;

/** Opens the Bluetooth link to a terminal. */
public interface DeviceHub {
	BridgeDriver connect(Context context, BluetoothConnParams params, ResultListener<ConnectionEvent> listener);
}
