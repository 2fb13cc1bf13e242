/*
 * Blocking TCP client that shares one static socket across a dial, send and receive sequence. Each
 * message has a two-byte big-endian length prefix that counts only the body. Dialing opens a
 * socket with a 60-second connect timeout. Sending adds the prefix and writes the bytes. Receiving
 * reads until the prefixed length is buffered, checks it, copies out the body and then closes the
 * socket, so each exchange needs a new dial. Results come back as int status codes, and exceptions
 * are printed rather than thrown.
 */
package com.selderix.pos.utils;

import com.selderix.pos.utils.log.Log;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class SocketApi {
	/**
	 * Replaced by each dial, closed after each receive or failed send, and set to null by
	 * Lan_Close_Selderix.
	 */
	private static Socket mScoketClient = null;

	//////////////////////////////////////////////////////////////////////////
	//	Name:Lan_Dial_Selderix
	//		连接到服务器
	//
	//	Inputs:
	//
	//		ServerIp:服务器地址
	//
	//		iPort:服务器端口
	//
	//	Return:
	//
	//		0：成功
	//
	//		-1：地址无法解析
	//
	//		-2：连接失败
	//
	//////////////////////////////////////////////////////////////////////////
	public static int Lan_Dial_Selderix(String ServerIp, int iPort) {
		int iRet = 0;
		mScoketClient = null;
		try {
			// UnknownHostException is a subclass of IOException, so the inner catch must come
			// first to return -1 instead of -2.
			try {
				mScoketClient = new Socket();
				InetSocketAddress isa = new InetSocketAddress(ServerIp, iPort);
				// A timeout throws SocketTimeoutException, an IOException, which gives -2.
				mScoketClient.connect(isa, 60 * 1000);
			} catch (UnknownHostException e) {
				e.printStackTrace();
				iRet = -1;			//Error
			}
		} catch (IOException e) {
			e.printStackTrace();
			iRet = -2;
		}
		return iRet;
	}

	//////////////////////////////////////////////////////////////////////////
	//	Name:Lan_Send_Selderix
	//	发送数据到服务器
	//
	//	Inputs:
	//		buff:发送数据的缓存区
	//
	//		usLen:需要套接字发送数据的长度(不含长度)
	//
	//	Return:
	//		0：成功
	//
	//		-1：失败
	//////////////////////////////////////////////////////////////////////////
	public static int Lan_Send_Selderix(byte[] buff, short usLen) {
		int iRet = 0;
		// The two-byte header plus the body must fit in 2048 bytes, so usLen can be at most 2046.
		byte[] SendBuff = new byte[2048];
		// High byte first; for example, usLen 300 (0x012C) is sent as 0x01 followed by 0x2C.
		byte b = (byte)(usLen >> 8);
		try {
			SendBuff[0] = b;
			SendBuff[1] = (byte) usLen;
			System.arraycopy(buff, 0, SendBuff, 2, usLen);

			Log.printLogHex("SendDatas:", SendBuff, usLen + 2);
			PrintWriter out = new PrintWriter(new BufferedWriter(
					new OutputStreamWriter(mScoketClient.getOutputStream())),
					true);
			OutputStream socketWriter = mScoketClient.getOutputStream();
			socketWriter.write(SendBuff, 0, usLen + 2);
			socketWriter.flush();
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			try {
				// A failed write closes the socket, so a later receive on it returns -1.
				mScoketClient.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			iRet = -1;
		}

		return iRet;
	}

	//////////////////////////////////////////////////////////////////////////
	//	Name:Lan_Recv_Selderix
	//	读取服务器返回的数据
	//
	//	Inputs:
	//		buff:接收数据的缓存区
	//		len:读取数据的长度(不含长度)
	//		timeoutSeconds:操作超时时间,单位秒
	//	Return:
	//		0：成功
	//
	//		-1：连接错误
	//
	//		-2：数据过短
	//
	//		-3：长度不符
	//////////////////////////////////////////////////////////////////////////
	public static int Lan_Recv_Selderix(byte[] buff, int[] len, int timeoutSeconds) {
		int iRet = 0; 
		byte[] RecvBuff = new byte[2048]; 
		short DataLen = 0;
		int Recvlen;
		System.gc();
		try {
			try {
				// The timeout applies to each read separately, so a slow sender can exceed
				// timeoutSeconds in total.
				mScoketClient.setSoTimeout(timeoutSeconds * 1000);	//客户端接收数据超时时间
				InputStream input = mScoketClient.getInputStream();
				Recvlen = input.read(RecvBuff);
				int n;
				// Reads go on while fewer than 2 bytes, or fewer than the prefixed length plus 2,
				// have arrived, the buffer has room, and each read returns data; for example, a
				// header of 00 17 (23) waits for 25 bytes.
				while (Recvlen >= 0 && Recvlen < RecvBuff.length
						&& (Recvlen < 2 || Recvlen < (((RecvBuff[0] & 0xff) << 8) | (RecvBuff[1] & 0xff)) + 2)
						&& (n = input.read(RecvBuff, Recvlen, RecvBuff.length - Recvlen)) > 0)
					Recvlen += n;
				Log.printLogHex("RecvDatas:", RecvBuff, Recvlen);
				// Anything shorter than 22 bytes, which is a body under 20 bytes, is rejected as
				// too short.
				if (Recvlen > 21) {
					/*  0  1  2  3  4  5  6  7  8  9  10 11  12  13 14*/
					/* 00 17 05 12 11 15 37 12 01 50 05 11 00 00 00 1A*/ 
					DataLen = (short) ((short)(RecvBuff[0] & 0x00ff) | DataLen);
					DataLen = (short)((short)(DataLen << 8));
					DataLen = (short) ((short)(RecvBuff[1] & 0x00ff) | DataLen);
					// The length must match exactly, so any trailing extra bytes also give -3.
					if (DataLen == Recvlen - 2) {
						System.arraycopy(RecvBuff, 2, buff, 0, DataLen);
						// The caller's buff must hold DataLen bytes; len is a one-element array
						// used to return the length.
						len[0] = DataLen;
					} else
						iRet = -3;
				} else
					iRet = -2;
			} catch (IOException e) {
				e.printStackTrace();
				iRet = -1;			//连接错误
			}
		} catch (Throwable e) {
			e.printStackTrace();
			iRet = -1;
		}

		try {
			// Runs on every path, but the field keeps pointing at the closed socket until the next
			// dial or Lan_Close_Selderix.
			mScoketClient.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return iRet;
	}

	public static void Lan_Close_Selderix() {
		if (mScoketClient != null) {
			try {
				mScoketClient.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mScoketClient = null;
		}
	}
}
