/*
 * Converts a message from the asynchronous PIN entry path into a PinEntryResult by running it
 * through the owning PinPadDevice. No reply, or a cancel return code, gives an empty result; a
 * normal reply gives the PIN block, KSN and length. Any exception is wrapped in the result instead
 * of being thrown.
 */
package com.b.a.pinpad;

import com.pos.channel.ResponseHandler;
import com.pos.channel.message.Message;
import com.pos.driver.command.pinpad.PinInputResponse;
import com.pos.sdk.listener.AsyncResult;
import com.pos.sdk.module.device.pininput.PinEntryResult;

/**
 * pinpad tool:pin to response callback
 *
 */
class PinResponseCallback implements ResponseHandler {

	/**
	 * Used to execute the message and to reach the device's logger and cancel code.
	 */
	final PinPadDevice device;

	PinResponseCallback(PinPadDevice device) {
		this.device = device;
	}

	public PinEntryResult toPinResponse(Message t) {
		try {
			Message response = device.execute(t);
			if (response == null) {
				return new PinEntryResult();
			} else {
				PinInputResponse resp = (PinInputResponse) response;
				if (PinPadDevice.CANCEL_CODE == resp.getReturnCode()) {
					device.log.debug("user cancel input:return code:" + resp.getReturnCode());
					return new PinEntryResult();
				} else {
					return new PinEntryResult(
							resp.getPinBlock(), resp.getKsn(),
							resp.getPinLength());
				}
			}
		} catch (Exception e) {
			// The exception is caught so that handleResponse returns a failed result rather than
			// throwing.
			e.printStackTrace();
			return new PinEntryResult(e);
		}
	}

	@Override
	public AsyncResult handleResponse(Message message) {
		return toPinResponse(message);
	}
}
