/*
 * Encrypts magnetic track data and loads working keys through the PIN pad device (Ped), reporting
 * int status codes where 0 means success. Hex text is packed to BCD with Funs.AscToBcd before it
 * goes to the device and unpacked with Funs.BcdToAsc afterwards. Key slot indexes are read from
 * ParamsSettingConfig on every call, and each call builds its own Ped, so nothing carries over
 * between calls.
 */
package com.selderix.pos.pinpad.manage;

import android.content.Context;

import com.selderix.pos.config.ParamsSettingConfig;
import com.selderix.pos.pinpad.Ped;
import com.selderix.pos.utils.funs.Funs;
import com.selderix.pos.utils.log.Log;

import java.util.Arrays;

public class CupFuns{

    /**
     * Swaps the 16 characters that end two before the track's end for their encrypted hex form.
     * The head and the last two characters are kept, and the result goes to strTrackOut[0].
     * Returns -1 for tracks under 18 characters and -1185 when CalcDES fails.
     */
    public static int EncrtpTracks(String strTrack, String[] strTrackOut, int iTrackNum, Context context) throws Exception{
        int TckLen = strTrack.length();

        if(TckLen == 0 || TckLen < 18)
        {
            return -1;
        }
        // An odd length gets a trailing '0' so hex pairs line up. For example, a 37-character
        // track 2 becomes 38, its window is characters 20 to 35, and the 37-character cap below
        // removes the pad again.
        if (TckLen % 2 == 1)
        {
            TckLen++;
            strTrack = strTrack + "0";
        }
        byte[] AscBuf = new byte[17];
        System.arraycopy(strTrack.getBytes(), TckLen - 18, AscBuf, 0, 16);

        byte[] BcdBuf = new byte[9];
        Funs.AscToBcd(BcdBuf, AscBuf, 16);

        byte[] EncBuf = new byte[9];
        com.selderix.pos.pinpad.Ped ped = new Ped();
        int ret = ped.CalcDES( (byte)Integer.parseInt(ParamsSettingConfig.getiEncryptIndex(context)), (short)8, BcdBuf, EncBuf, (byte)1, context);
        Log.printLog("磁道加密  ped.Selderix_PciDes ret: " + ret);

        if (ret != 0) {//ped.Selderix_PciDes执行异常
            return -1185;
        }

        if(ret != 0){
            return -2;
        }else{
            Arrays.fill(AscBuf, (byte)0);
            Funs.BcdToAsc(AscBuf, EncBuf, 16);

            strTrackOut[0] = strTrack.substring(0, TckLen-18) + (new String(AscBuf)).trim() + strTrack.substring(TckLen-2);

            if (iTrackNum == 2 && strTrackOut[0].length() > 37) {
                strTrackOut[0] = strTrackOut[0].substring(0, 37);
            }
            if (iTrackNum == 3 && strTrackOut[0].length() > 104) {
                strTrackOut[0] = strTrackOut[0].substring(0, 104);
            }
        }
        return 0;
    }

    /**
     * Fills pan with ASCII '0' and copies the 12 digits before the card number's last digit to
     * pan[4..15], so pan needs 16 bytes. For example, a 16-digit number copies indices 3 to 14.
     * Lengths outside 13 to 19 return -2031.
     */
    public static int ExtractPAN(byte []carno, byte []pan){
        int len = carno.length;
        if (len < 13 || len > 19) {
            return -2031;
        }
        Arrays.fill(pan, (byte)0x30);
        System.arraycopy(carno, len-13, pan, 4, 12);
        return 0;
    }

    /**
     * 用双片两密钥（主密钥）更新PINLMK、MACLMK、DESLMK工作密钥
     */
    public static int LogonDivKey(byte[] datas, Context context) throws Exception
    {
        // datas is hex text packed into half as many bytes. The PIN key is at 0-15 with its check
        // value at 16-19, the 8-byte MAC key at 20-27 with its check value at 36-39, and, from 60
        // bytes on, the TEK at 40-55 with its check value at 56-59. Each key is written under the
        // configured master key index, and the first nonzero device status is returned. With fewer
        // than 40 packed bytes an arraycopy throws.
        com.selderix.pos.pinpad.Ped Ped1 = new com.selderix.pos.pinpad.Ped();
        byte[] sTempBuff= new byte[33];
        byte[] sbcdKeybuff = new byte[16];
        byte[] sbcdMacbuff = new byte[5];

        if (datas.length <= 0) {
            return -1;
        }
        byte[] F62bcd = new byte[(datas.length/2)];
        Funs.AscToBcd(F62bcd,datas, datas.length);

        int ucKeyId = (byte) Integer.parseInt(ParamsSettingConfig.getiMKIndex(context));
        //TPK
        System.arraycopy(F62bcd, 0, sbcdKeybuff, 0, 16);
        System.arraycopy(F62bcd, 16, sbcdMacbuff, 0, 4);
        int _PINKEY =Ped1.Selderix_PciWriteWorkKey(2, Integer.parseInt(ParamsSettingConfig.getiPinKIndex(context)), 16, sbcdKeybuff,ucKeyId, sbcdMacbuff, 1);
        Log.printLogHex("TPK:", sbcdKeybuff, 16);
        Log.printLog("ped.Selderix_PciWriteWorKey()._PINKEY:" + _PINKEY );
        if(_PINKEY == 0){
            //MAC KEY
            Arrays.fill(sTempBuff, (byte)0);
            Arrays.fill(sbcdKeybuff, (byte)0);
            Arrays.fill(sbcdMacbuff, (byte)0);
            System.arraycopy(F62bcd, 20, sbcdKeybuff, 0, 8);
            System.arraycopy(F62bcd, 36, sbcdMacbuff, 0, 4);
            int _MACKEY = Ped1.Selderix_PciWriteWorkKey(3, Integer.parseInt(ParamsSettingConfig.getiMACKIndex(context)), 8, sbcdKeybuff,ucKeyId, sbcdMacbuff, 1);
            Log.printLogHex("MACK:", sbcdKeybuff, 8);
            Log.printLog("ped.Selderix_PciWriteWorKey()._MACKEY:" + _MACKEY );
            if(_MACKEY == 0){
                //TEK
                if (F62bcd.length >= 60)
                {
                    Arrays.fill(sTempBuff, (byte)0);
                    Arrays.fill(sbcdKeybuff, (byte)0);
                    Arrays.fill(sbcdMacbuff, (byte)0);
                    System.arraycopy(F62bcd, 40, sbcdKeybuff, 0, 16);
                    System.arraycopy(F62bcd, 56, sbcdMacbuff, 0, 4);
                    int DESKEY = Ped1.Selderix_PciWriteWorkKey(1, Integer.parseInt(ParamsSettingConfig.getiEncryptIndex(context)), 16, sbcdKeybuff,ucKeyId, sbcdMacbuff, 1);
                    Log.printLogHex("TEK:", sbcdKeybuff, 16);
                    Log.printLog("ped.Selderix_PciWriteWorKey():" + DESKEY );
                    if(DESKEY != 0) return DESKEY;
                }
                return 0;
            }
            return _MACKEY;
        }
        return _PINKEY;
    }
}
