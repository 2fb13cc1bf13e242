/*
 * Converts between an StIOS8583 record and ISO 8583 byte packets by handing all field work to one
 * GxMyiso8583 instance held in Myiso8583Opr. To pack, PrepareFields resets that packer and copies
 * each record field into its numbered bit. It then sets the MAC and bitmap bits when their
 * conditions hold, packs, and finishes with the message type, TPDU and header; GetPack8583Data
 * then copies the result out. To unpack, UnPack8583 parses a received buffer into the same packer,
 * reads the fields back trimmed, and takes the trailing eight bytes as a hex MAC. Every call on
 * one instance works on that shared packer, so a pack and its GetPack8583Data read belong together
 * before the next PrepareFields or UnPack8583.
 */
package com.selderix.pos.ios8583.utils.gx;

import com.selderix.pos.impl.Iso8583UtilImpl;
import com.selderix.pos.ios8583.model.StIOS8583;

/**
 * Des:Iso8583Util
 */
public class GxIos8583Util implements Iso8583UtilImpl {

    /**
     * Single packer and parser that every method here delegates to; it is created once in the
     * constructor, so state set by one call is what the next call sees.
     */
    public GxMyiso8583 Myiso8583Opr = null;

    public GxIos8583Util() {
        Myiso8583Opr = new GxMyiso8583();
    }

    @Override
    public int PrepareFields(String StrTpdu, String StrSt8583Head, StIOS8583 stIOS8583) {

        int ret = 0;
        try {
            // Runs before any field is set so that the settings below start from the packer's
            // initial state.
            Myiso8583Opr.pack8583init();
            
            // Field numbers are cast to byte, which keeps values up to 127 unchanged (the highest
            // used here is 123). Fields 15 and 44 are set here, but UnPack8583 does not read them
            // back.
            Myiso8583Opr.FiledSetValues((byte)2, stIOS8583.szPan);
            Myiso8583Opr.FiledSetValues((byte)3, stIOS8583.szProcCode);
            Myiso8583Opr.FiledSetValues((byte)4, stIOS8583.szTranAmt);
            Myiso8583Opr.FiledSetValues((byte)7, stIOS8583.szField07);
            Myiso8583Opr.FiledSetValues((byte)11, stIOS8583.szSTAN);
            Myiso8583Opr.FiledSetValues((byte)12, stIOS8583.szLocalTime);
            Myiso8583Opr.FiledSetValues((byte)13, stIOS8583.szLocalDate);
            Myiso8583Opr.FiledSetValues((byte)14, stIOS8583.szExpDate);
            Myiso8583Opr.FiledSetValues((byte)15, stIOS8583.szSettleDate);
            Myiso8583Opr.FiledSetValues((byte)22, stIOS8583.szEntryMode);
            Myiso8583Opr.FiledSetValues((byte)23, stIOS8583.szPanSeqNo);
            Myiso8583Opr.FiledSetValues((byte)25, stIOS8583.szSvrCode);
            Myiso8583Opr.FiledSetValues((byte)26, stIOS8583.szCaptureCode);
            Myiso8583Opr.FiledSetValues((byte)32, stIOS8583.szAcquirerID);
            Myiso8583Opr.FiledSetValues((byte)33, stIOS8583.szIssuer);
            Myiso8583Opr.FiledSetValues((byte)35, stIOS8583.szTrack2);
            Myiso8583Opr.FiledSetValues((byte)36, stIOS8583.szTrack3);
            Myiso8583Opr.FiledSetValues((byte)37, stIOS8583.szRRN);
            Myiso8583Opr.FiledSetValues((byte)38, stIOS8583.szAuthCode);
            Myiso8583Opr.FiledSetValues((byte)39, stIOS8583.szRspCode);
            Myiso8583Opr.FiledSetValues((byte)41, stIOS8583.szTermID);
            Myiso8583Opr.FiledSetValues((byte)42, stIOS8583.szMerchantID);
            Myiso8583Opr.FiledSetValues((byte)43, stIOS8583.szAddr);
            Myiso8583Opr.FiledSetValues((byte)44, stIOS8583.szAddRspData);
            Myiso8583Opr.FiledSetValues((byte)46, stIOS8583.szTLVData);
            Myiso8583Opr.FiledSetValues((byte)47, stIOS8583.szTLVF47Data);
            Myiso8583Opr.FiledSetValues((byte)48, stIOS8583.szField48);
            Myiso8583Opr.FiledSetValues((byte)49, stIOS8583.szCurrencyCode);
            Myiso8583Opr.FiledSetValues((byte)52, stIOS8583.sPINData);
            Myiso8583Opr.FiledSetValues((byte)53, stIOS8583.szSecurityInfo);
            Myiso8583Opr.FiledSetValues((byte)54, stIOS8583.szExtAmount);
            Myiso8583Opr.FiledSetValues((byte)55, stIOS8583.sICCData);
            Myiso8583Opr.FiledSetValues((byte)58, stIOS8583.szEPData);
            Myiso8583Opr.FiledSetValues((byte)59, stIOS8583.sCurrencyPro);
            Myiso8583Opr.FiledSetValues((byte)60, stIOS8583.szField60);
            Myiso8583Opr.FiledSetValues((byte)61, stIOS8583.szField61);
            Myiso8583Opr.FiledSetValues((byte)62, stIOS8583.szField62);
            Myiso8583Opr.FiledSetValues((byte)63, stIOS8583.szField63);
            Myiso8583Opr.FiledSetValues((byte)70, stIOS8583.szField70);
            Myiso8583Opr.FiledSetValues((byte)90, stIOS8583.szField90);
            Myiso8583Opr.FiledSetValues((byte)100, stIOS8583.szField100);
            Myiso8583Opr.FiledSetValues((byte)121, stIOS8583.szField121);
            Myiso8583Opr.FiledSetValues((byte)122, stIOS8583.szField122);
            Myiso8583Opr.FiledSetValues((byte)123, stIOS8583.szField123);

            // A 16-character field 128 (8 bytes written as hex) turns on the MAC bit. szField128
            // must not be null: a null makes length() throw, and the catch below turns that into
            // -2033.
            if (stIOS8583.szField128.length() == 16) {
                Myiso8583Opr.SetMacBitMap();
            }

            // Bitmap bit 1 is set only when a message code is present; a null or empty szMsgCode
            // leaves it clear.
            if (stIOS8583.szMsgCode != null && !stIOS8583.szMsgCode.equals("")) {
                Myiso8583Opr.SetBitmapbit(1);
            }

            // Zero means success. Any other value is returned to the caller unchanged, and
            // pack8583end is skipped.
            ret = Myiso8583Opr.Pack8583();

            if (ret == 0) {
                // Adds the message type, TPDU and header only after the fields have packed
                // successfully.
                Myiso8583Opr.pack8583end(stIOS8583.szMsgCode, StrTpdu, StrSt8583Head);
                ret = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while setting or packing fields, including a null record, is reported
            // as the fixed code -2033.
            ret = -2033;
        }

        return ret;
    }

    @Override
    public void Set8583Fild62Flag(int irev) {
        // The int is narrowed to a byte, so values outside -128..127 wrap; for example, 200
        // arrives as -56.
        Myiso8583Opr.Set8583Fild62Flag((byte)irev);
    }

    @Override
    public int GetPack8583Data(byte[] outdatas) {
        // Copies the packed bytes into the caller's buffer and returns the packer's result as is.
        return Myiso8583Opr.GetPack8583Data(outdatas);
    }

    @Override
    public Boolean GetMacTrue() {
        // Exposes the packer's MAC flag, the same flag UnPack8583 checks before reading the
        // trailing MAC bytes.
        return Myiso8583Opr.GetMacTrue();
    }


    /**
     * Renders each byte as two lowercase hex digits, padding a single digit with a leading zero.
     * The & 0xFF stops sign extension, so byte -1 gives "ff" rather than "ffffffff", and {0x0A,
     * 0xFF} becomes "0aff".
     */
    private String byte2hex(byte[] data){
        StringBuffer sb = new StringBuffer();
        for (byte element : data) {
            String temp = Integer.toHexString(element & 0xFF);
            for (int t = temp.length(); t < 2; t++) {
                sb.append("0");
            }
            sb.append(temp);
        }
        return sb.toString();
    }
    /**
     * Reads the string two hex digits at a time. An odd trailing character is ignored ("ABC" gives
     * {0xAB}), null or a length under 2 returns null, and a non-hex pair throws
     * NumberFormatException.
     */
    private byte[] StrToHexByte(String str){
        byte[] buffer = null;

        if(str != null && str.length()>=2){
            int len=str.length()/2;
            buffer=new byte[len];
            for (int i=0; i<len; i++){
                buffer[i] = (byte)Integer.parseInt(str.substring(i*2,i*2+2), 16);
            }
        }

        return buffer;
    }

    @Override
    public StIOS8583 UnPack8583(byte[] pd, int len) {
        // Passed to the packer as an output array; this method never reads what it receives.
        int irev[] = new int[2];
        StIOS8583 tlvDatas;
        try {
            tlvDatas = new StIOS8583();
            Myiso8583Opr.UnPack8583(pd, len, irev);

            // Every field is trimmed, which needs the packer to return a non-null string; a null
            // throws and makes the whole method return null.
            tlvDatas.szMsgCode = Myiso8583Opr.JGetRecMsgType().trim();
            tlvDatas.szPan = Myiso8583Opr.JGetFiledData(2).trim();
            tlvDatas.szProcCode = Myiso8583Opr.JGetFiledData(3).trim();
            tlvDatas.szTranAmt = Myiso8583Opr.JGetFiledData(4).trim();
            tlvDatas.szField07 = Myiso8583Opr.JGetFiledData(7).trim();
            tlvDatas.szSTAN = Myiso8583Opr.JGetFiledData(11).trim();
            tlvDatas.szLocalTime = Myiso8583Opr.JGetFiledData(12).trim();
            tlvDatas.szLocalDate = Myiso8583Opr.JGetFiledData(13).trim();
            tlvDatas.szExpDate = Myiso8583Opr.JGetFiledData(14).trim();
            tlvDatas.szEntryMode = Myiso8583Opr.JGetFiledData(22).trim();
            tlvDatas.szPanSeqNo = Myiso8583Opr.JGetFiledData(23).trim();
            tlvDatas.szSvrCode = Myiso8583Opr.JGetFiledData(25).trim();
            tlvDatas.szCaptureCode = Myiso8583Opr.JGetFiledData(26).trim();
            tlvDatas.szAcquirerID = Myiso8583Opr.JGetFiledData(32).trim();
            tlvDatas.szIssuer = Myiso8583Opr.JGetFiledData(33).trim();
            tlvDatas.szTrack2 = Myiso8583Opr.JGetFiledData(35).trim();
            tlvDatas.szTrack3 = Myiso8583Opr.JGetFiledData(36).trim();
            tlvDatas.szRRN = Myiso8583Opr.JGetFiledData(37).trim();
            tlvDatas.szAuthCode = Myiso8583Opr.JGetFiledData(38).trim();
            tlvDatas.szRspCode = Myiso8583Opr.JGetFiledData(39).trim();
            tlvDatas.szTermID = Myiso8583Opr.JGetFiledData(41).trim();
            tlvDatas.szMerchantID = Myiso8583Opr.JGetFiledData(42).trim();
            tlvDatas.szAddr = Myiso8583Opr.JGetFiledData(43).trim();
            tlvDatas.szTLVData = Myiso8583Opr.JGetFiledData(46).trim();
            tlvDatas.szTLVF47Data = Myiso8583Opr.JGetFiledData(47).trim();
            tlvDatas.szField48 = Myiso8583Opr.JGetFiledData(48).trim();
            tlvDatas.szCurrencyCode = Myiso8583Opr.JGetFiledData(49).trim();
            tlvDatas.sPINData = Myiso8583Opr.JGetFiledData(52).trim();
            tlvDatas.szSecurityInfo = Myiso8583Opr.JGetFiledData(53).trim();
            tlvDatas.szExtAmount = Myiso8583Opr.JGetFiledData(54).trim();
            tlvDatas.sICCData = Myiso8583Opr.JGetFiledData(55).trim();

            tlvDatas.szEPData = Myiso8583Opr.JGetFiledData(58).trim();
            tlvDatas.sCurrencyPro = Myiso8583Opr.JGetFiledData(59).trim();
            tlvDatas.szField60 = Myiso8583Opr.JGetFiledData(60).trim();
            tlvDatas.szField61 = Myiso8583Opr.JGetFiledData(61).trim();
            tlvDatas.szField62 = Myiso8583Opr.JGetFiledData(62).trim();
            tlvDatas.szField63 = Myiso8583Opr.JGetFiledData(63).trim();

            tlvDatas.szField70 = Myiso8583Opr.JGetFiledData(70).trim();
            tlvDatas.szField90 = Myiso8583Opr.JGetFiledData(90).trim();
            tlvDatas.szField100 = Myiso8583Opr.JGetFiledData(100).trim();
            tlvDatas.szField121 = Myiso8583Opr.JGetFiledData(121).trim();
            tlvDatas.szField122 = Myiso8583Opr.JGetFiledData(122).trim();
            tlvDatas.szField123 = Myiso8583Opr.JGetFiledData(123).trim();

            // the MAC is the last 8 bytes of the packet
            if (Myiso8583Opr.GetMac128True()) {
                try {
                    // With len 100, bytes 92 to 99 become 16 hex characters in szField128. If len
                    // is under 8, arraycopy throws and the method returns null instead of a partly
                    // filled record.
                    byte bcdmac[] = new byte[8];
                    System.arraycopy(pd, (len-8), bcdmac, 0, 8);
                    String strmac = byte2hex(bcdmac);
                    tlvDatas.szField128 = strmac;
                } catch (Exception e) {
                    return null;
                }
            }
            // Copies the same last eight bytes as the check above, so either flag alone is enough
            // to fill szField128.
            if (Myiso8583Opr.GetMacTrue()) {
                try {
                    byte bcdmac[] = new byte[8];
                    System.arraycopy(pd, (len-8), bcdmac, 0, 8);
                    String strmac = byte2hex(bcdmac);
                    tlvDatas.szField128 = strmac; //szMac
                } catch (Exception e) {
                    return null;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while parsing or reading fields gives null, so callers have to check for
            // null before using the record.
            tlvDatas = null;
        }

        return tlvDatas;
    }

    @Override
    public StIOS8583 setTransType(int transType) {
        // Returns null whatever transType is given.
        return null;
    }

    @Override
    public void Set8583Fild2Flag(int iFlag) {

    }

}
