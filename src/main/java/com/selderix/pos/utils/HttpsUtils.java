/*
 * Sends one length-prefixed binary message as the body of an HTTPS POST and reads back a
 * length-prefixed reply. All four methods share one static connection, so the calls must go dial,
 * send, receive, then close, and every caller shares that one connection. Failures are printed,
 * not thrown; methods that return a status give 0 on success and a negative code otherwise.
 */
package com.selderix.pos.utils;

import com.selderix.pos.utils.log.Log;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class HttpsUtils {

	/**
	 * Set by dial, used by send and receive, cleared by close.
	 */
	private static URLConnection conn;
	private static final int SOCKET_TIMEOUT = 20000;

	public static int Lan_Dial_Selderix(String ServerIp, int iPort) {
		String urlStr =  "https://" + ServerIp + ":" + iPort + "/nposp/tx";
		int iRet = 0;
		// Cleared first so that if opening the connection throws, no earlier connection is left in
		// place.
		conn = null;
		try {
			URL url = new URL(urlStr);
			// 打开连接
			conn = url.openConnection();

			if (conn instanceof HttpsURLConnection) {
				// An empty key manager array means no client certificate is offered.
				SSLContext sslcontext = SSLContext.getInstance("TLS");
				// 使用系统默认的证书校验
				sslcontext.init(new KeyManager[0], null, new SecureRandom());
				// 创建SSLSocketFactory
				SSLSocketFactory socketFactory = sslcontext.getSocketFactory();
				((HttpsURLConnection) conn).setSSLSocketFactory(socketFactory);
			}
            ((HttpURLConnection)conn).setRequestMethod("POST");

			conn.setConnectTimeout(SOCKET_TIMEOUT);
			conn.setReadTimeout(SOCKET_TIMEOUT);
			conn.setDoInput(true);
			// Output carries the request body written by send, and input carries the reply read by
			// receive.
			conn.setDoOutput(true);

			conn.connect();
		} catch (Exception e) {
			e.printStackTrace();
			iRet = -1;
		}
		return iRet;
	}

	public static int Lan_Send_Selderix(byte[] buff, short usLen) {
		int iRet = 0;
		byte[] SendBuff = new byte[2048];
		byte[] byDataLen = new byte[2];
		// Big-endian two-byte prefix; usLen 300 gives 0x01, 0x2C.
		byDataLen[0] = (byte) (usLen >> 8);
		byDataLen[1] = (byte) (usLen);

		try {
			System.arraycopy(byDataLen, 0, SendBuff, 0, 2);
			// usLen may be at most 2046 so that prefix and payload fit the 2048-byte buffer.
			System.arraycopy(buff, 0, SendBuff, 2, usLen);
			Log.printLogHex("SendDatas:", SendBuff, 2 + usLen);

			PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(conn.getOutputStream())), true);
			OutputStream socketWriter = conn.getOutputStream();
			socketWriter.write(SendBuff, 0, 2 + usLen);
			socketWriter.flush();
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			iRet = -1;
		}
		return iRet;
	}

	public static int Lan_Recv_Selderix(byte[] buff, int[] len, int MS) {
		int iRet = 0;
		byte[] RecvBuff = new byte[2048];
		int Recvlen = 0;
		short DataLen = 0;
		System.gc();
		try {
			try {
				InputStream input = conn.getInputStream();
				int n;
				while (Recvlen < RecvBuff.length
						&& (n = input.read(RecvBuff, Recvlen, RecvBuff.length - Recvlen)) != -1) {
					Recvlen += n;
					// The loop stops once the declared length plus the two prefix bytes has
					// arrived. For example, a prefix of 0x00 0x14 stops it at 22 bytes.
					if (Recvlen >= 2 && Recvlen >= (((RecvBuff[0] & 0xFF) << 8) | (RecvBuff[1] & 0xFF)) + 2)
						break;
				}
				Log.printLogHex("RecvDatas:", RecvBuff, Recvlen);
				// Replies of 21 bytes or fewer return -2.
				if ( Recvlen > 21) {
                    DataLen = (short) (DataLen | (RecvBuff[0] & 0xFF));
                    DataLen <<= 8;
                    DataLen = (short) (DataLen | (RecvBuff[1] & 0xFF));
                    // A mismatch returns -3. Otherwise the payload is copied without its prefix
                    // and its length goes out through len[0].
                    if (DataLen == Recvlen-2) {
						System.arraycopy(RecvBuff, 2, buff, 0, DataLen);
						len[0] = DataLen;
                    } else
						iRet = -3;
                } else
					iRet = -2;

			} catch (IOException e) {
				e.printStackTrace();
				iRet = -1;
			}
		} catch (Throwable e) {
			e.printStackTrace();
			iRet = -1;
		}

		return iRet;
	}

	public static void Lan_Close_Selderix() {
		if (conn != null) {
			try {
				((HttpURLConnection) conn).disconnect();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			// Set to null so that a second close does nothing.
			conn = null;
		}
	}
}
