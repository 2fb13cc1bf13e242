// Stand-in for the vendor's com.pos.connection.bluetooth BluetoothConnParams (Bluetooth POS SDK, not served).
package com.pos.connection.bluetooth;

/** Where to connect: the terminal's Bluetooth address. */
public class BluetoothConnParams {
	private final String address;
	private boolean enabled;

	public BluetoothConnParams(String address) {
		this.address = address;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getAddress() {
		return address;
	}
}
