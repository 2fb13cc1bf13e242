/*
 * Runs a PIN-entry message on the PinPadDevice and turns the reply into a PinInputResult.
 * handleResponse, the ResponseHandler entry point, passes straight to toPinResult.
 */
package com.b.a.pinpad;

import com.pos.channel.ResponseHandler;
import com.pos.channel.message.Message;
import com.pos.driver.command.pinpad.PinBlockResponse;
import com.pos.sdk.listener.AsyncResult;
import com.pos.sdk.module.device.pininput.InputAction;
import com.pos.sdk.module.device.pininput.PinInputResult;

/**
 * pinpad tool:pin to result callback
 *
 */
class PinResultCallback implements ResponseHandler {

	final PinPadDevice device;

	PinResultCallback(PinPadDevice device) {
		this.device = device;
	}

	/**
	 * A null response and a CANCEL action both give an empty PinInputResult. Otherwise the pin
	 * block, KSN and PIN length are copied into the result. Any exception, including a failed cast
	 * to PinBlockResponse, is wrapped in the result rather than thrown.
	 */
	public PinInputResult toPinResult(Message t) {
		try {
			Message response = device.execute(t);
			if (response == null) {
				return new PinInputResult();
			} else {
				PinBlockResponse resp = (PinBlockResponse) response;
				if (InputAction.CANCEL == resp.getAction()) {
					device.log.debug("user cancel input:return code:" + resp.getAction());
					return new PinInputResult();
				} else {
					return new PinInputResult(resp.getPinBlock(), resp.getKsn(), resp.getPinLength());
				}
			}
		} catch (Exception e) {
			return new PinInputResult(e);
		}
	}

	@Override
	public AsyncResult handleResponse(Message message) {
		return toPinResult(message);
	}
}
