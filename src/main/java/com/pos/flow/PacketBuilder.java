/*
 * Builds a byte packet from device data: a 16-byte timestamp is encrypted with a key read from the
 * hub, the first 16 bytes of that result encrypt the padded device code, and these are laid into a
 * space-filled 99-byte body with a two-byte length prefix.
 */
package com.pos.flow;

import com.pos.core.CommandType;
import com.pos.core.DeviceHub;
import com.pos.core.module.common.pininput.PinInputDevice;
import com.pos.core.module.common.security.SecurityInfo;
import com.pos.core.module.common.security.SecurityModule;
import com.pos.core.util.ByteUtils;
import com.pos.driver.flow.crypto.DataEncryptor;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * 
 * 报文构造
 * 
 */
public class PacketBuilder {
	/**
	 * Lazily created by getInstance; the private constructor makes all callers share this one
	 * object.
	 */
	private static PacketBuilder instance;
	private static final byte[] padding = { 0x61, 0x61, 0x61, 0x61, 0x61, 0x61, 0x61, 0x61 };
	
	private PacketBuilder() {
	}

	/**
	 * The first byte seeds the result and each later byte is XORed in, so {0x31,0x32} gives 0x03;
	 * an empty array returns -1 (0xFF).
	 */
	private byte xorChecksum(byte[] packet) {
		byte result = -1;
		int firstBit = 1;
		for (byte one : packet) {
			if (firstBit == 1) {
				firstBit = 0;
			} else {
				one = (byte) (result ^ one);
			}
			result = one;
		}
		return result;
	}

	public static PacketBuilder getInstance() {
		if (instance == null) {
			instance = new PacketBuilder();
		}

		return instance;
	}
	
	/**
	 * 14 digits of local time plus "90" make exactly 16 ASCII bytes, filling pack offsets 82 to
	 * 97.
	 */
	private String buildTimestamp() {
		// 生成随机因子
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "90";
	}
	
	public byte[] buildPacket(DeviceHub deviceHub, int logLevel) throws UnsupportedEncodingException {
		PinInputDevice pinPad = (PinInputDevice) deviceHub.getModule(CommandType.COMMON_PININPUT);

		byte[] slotRandom = this.buildTimestamp().getBytes();

		// 进行卡槽加密
		byte[] slotEk = deviceHub.queryTags(new int[] { 24372 }).getValue(24372);

		byte[] encSlotRandom = DataEncryptor.encrypt(slotEk, slotRandom);

		// The first 16 bytes of the encrypted timestamp become the key for the device code;
		// arraycopy throws if encryption returns fewer.
		byte[] slotE16 = new byte[16];

		// 加密后的卡槽密钥
		System.arraycopy(encSlotRandom, 0, slotE16, 0, slotE16.length);

		// 机具信息的加密
		SecurityModule secureDevice = (SecurityModule) deviceHub
				.getModule(CommandType.COMMON_SECURITY);

		SecurityInfo info = secureDevice.getDeviceInfo();
		byte[] deviceName = info.getDeviceName().getBytes("GBK");
		byte[] deviceCode = info.getDeviceCode();
		System.out.println(info.getDeviceCode());
		byte[] realDeviceCode = DeviceDriver.lookupDeviceCode(deviceCode)
				.getBytes();
		byte[] encDeviceCode = DataEncryptor.encrypt(slotE16, ByteUtils.padRight(realDeviceCode, 24, (byte) 0x20));
		byte[] encodedDeviceCode = new byte[24];
		System.arraycopy(encDeviceCode, 0, encodedDeviceCode, 0,
				encodedDeviceCode.length);

		// Layout: plain code at 0, GBK name from 20, encrypted code 58 to 81, timestamp 82 to 97,
		// checksum at 98.
		byte[] pack = new byte[99];
		Arrays.fill(pack, (byte) 0x20);
		System.arraycopy(realDeviceCode, 0, pack, 0, realDeviceCode.length);
		System.arraycopy(deviceName, 0, pack, 20 , deviceName.length);
		System.arraycopy(encodedDeviceCode, 0, pack, 58, encodedDeviceCode.length);
		System.arraycopy(slotRandom, 0, pack, 82, slotRandom.length);

		// Big-endian length 0x00 0x63 (99), so the result is 101 bytes.
		byte[] preLengths = new byte[2];
		preLengths[1] = (byte) 99;

		byte xorChecksum = this.xorChecksum(slotRandom);

		pack[pack.length - 1] = xorChecksum;

		return ByteUtils.concat(preLengths, pack);
	}
}
