/*
 * Runs TCP exchanges over one static socket that all methods share. The dial method opens it, and
 * the receive method reads one reply from it, unframes the reply and always closes the socket.
 * Because of that shared state, a dial must come before each receive. The send method builds a
 * four-byte ASCII length prefix in front of the data and logs the result. The int methods return 0
 * on success and negative codes on failure.
 */
package com.selderix.pos.ios8583.utils.gx;

import com.selderix.pos.utils.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class GxSocketApi {
    private static Socket mScoketClient = null;
    /**
     * Returns 0 on connect, -1 if the host cannot be resolved, and -2 on any other I/O failure,
     * including the 60000 ms connect timeout.
     */
    public static int Lan_Dial_Selderix(String ServerIp, int iPort){
        int iRet = 0;
        mScoketClient = null;

        try{
            mScoketClient = new Socket();
            InetSocketAddress isa=new InetSocketAddress(ServerIp, iPort);
            mScoketClient.connect(isa, 60000);
        }
        catch(UnknownHostException e){
            e.printStackTrace();
            iRet = -1;
        }
        catch(IOException e){
            e.printStackTrace();
            iRet = -2;
        }

        return iRet;
    }

    public static int Lan_Send_Selderix(byte[] buff, short usLen){
        int iRet = 0;
        byte szBuff[] = new byte[2048];
        // Three ASCII digits follow a leading '0', so usLen 57 gives the header "0057"; only
        // values up to 999 fit three digits.
        byte szTmp[] = String.format("%03d", usLen).getBytes();

        szBuff[0] = '0';
        szBuff[1] = szTmp[0];
        szBuff[2] = szTmp[1];
        szBuff[3] = szTmp[2];

        System.arraycopy(buff, 0, szBuff, 4, usLen);
        Log.printLogHex("SendDatas:", szBuff, usLen + 2);


        return iRet;

    }

    public static int Lan_Recv_Selderix(byte[] buff, int[] len,int MS){
        int iRet = 0;
        byte szBuff[] = new byte[2048];
        short sLen = 0;

        System.gc();

        try{
            // MS is given in seconds.
            mScoketClient.setSoTimeout(MS * 1000);
            InputStream input= mScoketClient.getInputStream();
            int mlen = input.read(szBuff);
            int n = mlen;
            // Reading stops at end of stream, on a full buffer, or once the body reaches the
            // length in the two-byte header; for example, header 0x00 0x30 needs 50 bytes in
            // total.
            while (n > 0 && mlen < szBuff.length
                    && (mlen < 2 || mlen < 2 + (((szBuff[0]&0xFF)<<8)|(szBuff[1]&0xFF)))) {
                n = input.read(szBuff, mlen, szBuff.length - mlen);
                if (n > 0) mlen += n;
            }
            Log.printLogHex("RecvDatas:", szBuff, mlen);


            // Replies of 21 bytes or fewer give -2. Otherwise the declared length must equal the
            // bytes received minus 2 and fit in buff, or the method returns -3.
            if( mlen > 21 ){
                // two-byte big-endian length header
                sLen <<= 8;
                sLen |= (short)(szBuff[0]&0xFF);
                sLen <<= 8;
                sLen |= (short)(szBuff[1]&0xFF);

                if( sLen == (mlen - 2) && sLen <= buff.length ){
                    System.arraycopy(szBuff, 2, buff, 0, sLen);
                    len[0] = sLen;
                }else iRet = -3;

            }else{
                iRet = -2;
            }
        }
        catch(IOException e){
            e.printStackTrace();
            iRet = -1;
        }
        catch(Throwable e){
            // other errors are ignored
        }
        finally {
            try {
                // Runs after every receive, so another exchange needs a fresh dial.
                mScoketClient.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        return iRet;

    }


    public static void Lan_Close_Selderix(){
        if(mScoketClient != null){
            try {
                mScoketClient.close();
            } catch (IOException e) {
                e.printStackTrace();
            } 
            // Clearing the reference makes repeated calls do nothing.
            mScoketClient = null;
        }
    }

}
