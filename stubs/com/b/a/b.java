// Stand-in for the vendor's com.b.a.b Bluetooth connection driver (device SDK, not served; ConnectTask loads it by name).
package com.b.a;

import android.content.Context;

import com.pos.connection.bluetooth.BluetoothConnParams;
import com.pos.sdk.BridgeDriver;
import com.pos.sdk.ConnectionDriver;
import com.pos.sdk.ConnectionEvent;
import com.pos.sdk.event.ResultListener;

import java.util.HashMap;
import java.util.Map;

/** Connects to the terminal at a Bluetooth address; each address is one terminal, which keeps its state. The ME30 driver loads it by the same name as its com.b.device BridgeDriver. */
public class b extends com.b.device.BridgeDriver implements ConnectionDriver {
	private static final Map<String, BridgeDriver> TERMINALS = new HashMap<String, BridgeDriver>();

	public BridgeDriver connect(Context context, BluetoothConnParams params, ResultListener<ConnectionEvent> listener) {
		BridgeDriver terminal;
		synchronized (TERMINALS) {
			terminal = TERMINALS.get(params.getAddress());
			if (terminal == null) {
				terminal = new BridgeDriver(params.getAddress());
				TERMINALS.put(params.getAddress(), terminal);
			}
		}
		terminal.attach(listener);
		return terminal;
	}
}
