// Stand-in for the ChinaUMS connect API's ConnectManager (not served): frames a message and exchanges it with the host over TCP.
package com.chinaums.connectapi;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class ConnectManager {

    private static final ConnectManager INSTANCE = new ConnectManager();

    private String host;
    private int port;
    private byte[] tpdu;
    private byte[] header;
    private int timeoutSeconds;

    public static ConnectManager getConnectManager() {
        return INSTANCE;
    }

    /**
     * Keeps where and how the next messages go.
     *
     * @param tpdu    TPDU as 10 hex digits
     * @param header  message header as 12 hex digits
     * @param timeout answer timeout in seconds
     */
    public synchronized void init(String host, int port, String tpdu, String header, String deviceId,
                                  String deviceType, int timeout, Context context) {
        this.host = host;
        this.port = port;
        this.tpdu = hex(tpdu);
        this.header = hex(header);
        this.timeoutSeconds = timeout;
    }

    /**
     * Sends [2-byte length][TPDU][header][message] and hands the answer, framed the same way, to the listener.
     */
    public void send(byte[] message, OnDataTransListener listener) {
        String host;
        int port;
        byte[] head;
        int timeout;
        synchronized (this) {
            host = this.host;
            port = this.port;
            head = new byte[tpdu.length + header.length];
            System.arraycopy(tpdu, 0, head, 0, tpdu.length);
            System.arraycopy(header, 0, head, tpdu.length, header.length);
            timeout = timeoutSeconds * 1000;
        }
        byte[] answer;
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), timeout);
            socket.setSoTimeout(timeout);
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.writeShort(head.length + message.length);
            out.write(head);
            out.write(message);
            out.flush();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            int length = in.readUnsignedShort();
            answer = new byte[length + 2];
            answer[0] = (byte) (length >> 8);
            answer[1] = (byte) length;
            in.readFully(answer, 2, length);
        } catch (IOException e) {
            listener.onResult(-1, "通讯失败:" + e.getMessage(), null);
            return;
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        listener.onResult(0, "交易完成", answer);
    }

    private static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
