/*
 * Adapts a pin pad reached over a DeviceChannel to the PinInputDevice interface. Each operation
 * builds a driver request, sends it through the BaseDevice execute helpers, and turns the typed
 * response into a result, a check value or an exception. PIN entry runs either blocking, where it
 * returns null on no reply or on cancellation, or asynchronously, where a ResponseHandler callback
 * is handed to executeAsync along with the caller's listener. The latest PIN entry request is kept
 * in pendingSession so that a later cancelInput call can cancel it. Key loading succeeds only on
 * answer code "00"; any other code raises a DriverException with code -103.
 */
package com.b.a.pinpad;

import com.pos.channel.BaseDevice;
import com.pos.channel.DeviceChannel;
import com.pos.channel.message.Message;
import com.pos.driver.command.pinpad.DecryptRequest;
import com.pos.driver.command.pinpad.DecryptResponse;
import com.pos.driver.command.pinpad.EncryptRequest;
import com.pos.driver.command.pinpad.EncryptResponse;
import com.pos.driver.command.pinpad.LoadMainKeyRequest;
import com.pos.driver.command.pinpad.LoadMainKeyResponse;
import com.pos.driver.command.pinpad.LoadWorkingKeyRequest;
import com.pos.driver.command.pinpad.LoadWorkingKeyResponse;
import com.pos.driver.command.pinpad.PinBlockRequest;
import com.pos.driver.command.pinpad.PinBlockResponse;
import com.pos.driver.command.pinpad.PinInputNotification;
import com.pos.driver.command.pinpad.PinInputRequest;
import com.pos.driver.command.pinpad.PinInputResponse;
import com.pos.driver.command.pinpad.ProcessRequest;
import com.pos.driver.command.pinpad.ProcessResponse;
import com.pos.sdk.CardException;
import com.pos.sdk.CommandType;
import com.pos.sdk.DriverException;
import com.pos.sdk.listener.ResultListener;
import com.pos.sdk.log.Logger;
import com.pos.sdk.log.LoggerFactory;
import com.pos.sdk.module.device.pininput.Algorithm;
import com.pos.sdk.module.device.pininput.InputAction;
import com.pos.sdk.module.device.pininput.MasterKeyType;
import com.pos.sdk.module.device.pininput.PinAccountType;
import com.pos.sdk.module.device.pininput.PinBlockResult;
import com.pos.sdk.module.device.pininput.PinInputDevice;
import com.pos.sdk.module.device.pininput.PinInputFormat;
import com.pos.sdk.module.device.pininput.PinInputLength;
import com.pos.sdk.module.device.pininput.PinInputResult;
import com.pos.sdk.module.device.pininput.ProcessType;
import com.pos.sdk.module.device.pininput.WorkingKeyType;
import com.pos.sdk.util.HexUtils;

import java.util.concurrent.TimeUnit;

public class PinPadDevice extends BaseDevice implements
		PinInputDevice {

	/**
	 * Package-private so PinResponseCallback can log through the device instance.
	 */
	Logger log = LoggerFactory.getLogger(PinPadDevice.class);
	/**
	 * inputPin and PinResponseCallback both treat this return code as the user cancelling entry,
	 * and neither produces PIN data for it.
	 */
	static final int CANCEL_CODE = 6;
	/**
	 * Set by inputPin and inputPinAsync and cleared by cancelInput. Only one request is tracked,
	 * so a newer entry replaces the older one.
	 */
	private PinInputRequest pendingSession;

	public PinPadDevice(DeviceChannel port) {
		super(port);
	}

	@Override
	public PinInputResult inputPin(
			PinInputLength pinLen, PinInputFormat pinFormat,
			PinAccountType acctType, String acctNumber,
			int mkSyIndex, byte[] wkIndex, boolean autoCr, String prompt,
			long timeout, TimeUnit unit) {

		// toSeconds truncates sub-second parts, so 1500 ms becomes 1 second.
		int seconds = (int) unit.toSeconds(timeout);

		PinInputRequest ps = new PinInputRequest(pinLen,
				pinFormat, acctType, acctNumber, mkSyIndex, wkIndex, autoCr,
				prompt, seconds);
		// Recorded before the blocking call, so a cancelInput made while this call waits can reach
		// the request.
		pendingSession = ps;

		// The host waits three seconds beyond the timeout sent to the pad, giving the pad's own
		// timeout room to elapse and answer first; a 30 s entry waits up to 33 s.
		Message resp = executeWithTimeout(ps, seconds + 3, TimeUnit.SECONDS);

		if (resp == null) {
			return null;
		}

		// A progress notification can arrive instead of a final response. The blocking path has no
		// way to deliver it, so it returns null.
		if (resp instanceof PinInputNotification) {
			log.debug("not support notification using blocking method!");
			return null;
		}

		PinInputResponse response = (PinInputResponse) resp;
		// Cancellation and a missing reply both yield null, so a caller can't tell them apart from
		// the return value alone.
		if (CANCEL_CODE == response.getReturnCode()) {
			log.debug("user cancel input:return code:" + response.getReturnCode());
			return null;
		} else {
			return new PinInputResult(response.getPinBlock(), response.getKsn(),
					response.getPinLength());
		}
	}

	@Override
	public PinBlockResult readPinBlock(int pinBlockIndex,
			long timeout, TimeUnit unit) {

		// The timeout goes to the pad as a single byte that keeps only the low 8 bits: 300 s
		// becomes 300 & 0xFF = 44.
		long seconds = unit.toSeconds(timeout);
		PinBlockRequest req = new PinBlockRequest(pinBlockIndex,
				(byte) (seconds & 0xFF));

		PinBlockResponse resp = (PinBlockResponse) executeWithTimeout(req, seconds,
				TimeUnit.SECONDS);

		// A missing reply is raised as CardException here rather than returned as an empty result.
		if (resp == null) {
			throw new CardException("response is null!");
		}

		// Only the ENSURE action carries PIN data; every other action maps to
		// PinBlockResult.empty().
		if (resp.getAction() == InputAction.ENSURE) {
			return PinBlockResult.success(resp.getPinLength(),
					resp.getPinBlock(), resp.getKsn());
		} else {
			return PinBlockResult.empty();
		}
	}

	@Override
	public void readPinBlockAsync(int pinBlockIndex,
			long timeout, TimeUnit unit,
			ResultListener listener) {

		int seconds = (int) unit.toSeconds(timeout);
		// Uses the same single-byte timeout encoding as readPinBlock. The host wait adds 3 s, and
		// PinResultCallback converts the reply for the listener.
		PinBlockRequest req = new PinBlockRequest(pinBlockIndex,
				(byte) (seconds & 0xFF));

		executeAsync(req, seconds + 3,
				TimeUnit.SECONDS, listener,
				new PinResultCallback(this));
	}

	@Override
	public void inputPinAsync(
			PinInputLength pinLen, PinInputFormat pinFormat,
			PinAccountType acctType, String acctNumber,
			byte[] msgIndex, boolean autoCr, String prompt,
			long timeout, TimeUnit unit, ResultListener listener) {

		int seconds = (int) unit.toSeconds(timeout);

		PinInputRequest ps = new PinInputRequest(pinLen,
				pinFormat, acctType, acctNumber, msgIndex, autoCr, prompt,
				seconds);

		// Allows 30 s beyond the pad's timeout before the asynchronous wait expires.
		// PinResponseCallback turns the reply into a PinEntryResult.
		executeAsync(ps, seconds + 30,
				TimeUnit.SECONDS, listener,
				new PinResponseCallback(this));
		// Stored so that cancelInput can cancel this request.
		pendingSession = ps;
	}

	@Override
	public boolean isResumeSupported() {
		return false;
	}

	@Override
	public byte[] loadMainKey(
			MasterKeyType masterKeyType, int mkSyIndex, byte[] masterKey) {

		LoadMainKeyResponse resp = (LoadMainKeyResponse) executeWithTimeout(
				new LoadMainKeyRequest(masterKeyType, mkSyIndex, masterKey), 5L, TimeUnit.SECONDS);

		String answerCode = resp.getAnswerCode();
		// Comparing with the constant first keeps a null answer code on the failure path.
		if (!"00".equals(answerCode)) {
			throw new DriverException(
					-103,
					"load main key failed: AnswerCode = " + answerCode);
		}
		// The pad's check value is logged in hex and returned unchanged.
		byte[] checkValue = resp.getCheckValue();
		log.debug("load mk check:" + HexUtils.toHexString(checkValue));
		return checkValue;
	}

	@Override
	public byte[] loadMainKeyWithCheckMode(
			MasterKeyType masterKeyType, int mkSyIndex, byte[] masterKeyUnderLmk,
			int checkMode) {

		// Differs from loadMainKey only in passing checkMode into the request; the answer-code
		// handling is the same.
		LoadMainKeyResponse resp = (LoadMainKeyResponse) executeWithTimeout(new LoadMainKeyRequest(
				masterKeyType, mkSyIndex, masterKeyUnderLmk, checkMode), 5L, TimeUnit.SECONDS);

		String answerCode = resp.getAnswerCode();
		if (!"00".equals(answerCode)) {
			throw new DriverException(
					-103,
					"load main key failed: AnswerCode = " + answerCode);
		}
		byte[] checkValue = resp.getCheckValue();
		log.debug("load mk check:" + HexUtils.toHexString(checkValue));
		return checkValue;
	}

	@Override
	public byte[] process(ProcessType reqId,
			PinInputLength pinLen, byte[] mkSyIndex) {

		// Uses plain execute with no explicit timeout. The reply is cast to the expected response
		// type, so any other type raises ClassCastException.
		return ((ProcessResponse) execute(new ProcessRequest(
				reqId, pinLen, mkSyIndex))).getResult();
	}

	@Override
	public byte[] encrypt(
			PinInputLength pinLen, Algorithm algothm,
			byte[] pinBlock, byte[] account) {

		return ((EncryptResponse) execute(new EncryptRequest(
				pinLen, algothm, pinBlock, account))).getEncrypted();
	}

	@Override
	public byte[] loadWorkingKey(WorkingKeyType keyType, int mkSyIndex,
			int wkIndex, byte[] wkUnderLmk) {

		// Working keys are given 9 s, longer than the 5 s allowed for master keys.
		LoadWorkingKeyResponse resp = (LoadWorkingKeyResponse) executeWithTimeout(
				new LoadWorkingKeyRequest(
						keyType, mkSyIndex, wkIndex, wkUnderLmk), 9L, TimeUnit.SECONDS);

		String answerCode = resp.getAnswerCode();
		if (!answerCode.equals("00")) {
			throw new DriverException(
					-103,
					"load working key failed: AnswerCode = " + answerCode);
		}
		byte[] checkValue = resp.getCheckValue();
		log.debug("load wk check:" + HexUtils.toHexString(checkValue));
		return checkValue;
	}

	@Override
	public CommandType getType() {
		return CommandType.COMMON_PININPUT;
	}

	@Override
	public byte[] decrypt(
			PinInputLength pinLen, Algorithm algothm,
			byte[] pinBlock, byte[] account) {

		return ((DecryptResponse) execute(new DecryptRequest(
				pinLen, algothm, pinBlock, account))).getDecrypted();
	}

	@Override
	public String guessResponse() {
		return null;
	}

	@Override
	public void cancelInput() {
		if (pendingSession != null) {
			// Clears the field before cancelling, so a repeated cancelInput does nothing and the
			// same request is cancelled only once.
			PinInputRequest tmp = pendingSession;
			pendingSession = null;
			tmp.cancel();
		}
	}
}
