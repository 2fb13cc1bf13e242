/*
 * Adapts the Iso8583UtilImpl interface onto one TLMyiso8583 instance, which the constructor
 * creates and every method then delegates to. Packing runs through PrepareFields: it resets the
 * packer, copies each StIOS8583 field into its numbered ISO 8583 slot, packs, then wraps the
 * result with the message code, TPDU and the pay/version string. UnPack8583 runs the other way,
 * from raw bytes into a fresh StIOS8583. Because all calls share one packer object, calls on the
 * same TLIso8583Util act on the same packing state.
 */
package com.selderix.pos.ios8583.utils.tl;

import com.selderix.pos.impl.Iso8583UtilImpl;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.utils.log.Log;

public class TLIso8583Util implements Iso8583UtilImpl {

    /**
     * Public and reassignable, so outside code can swap the packer that every method here
     * delegates to.
     */
    public TLMyiso8583 Myiso8583Opr = null;

    public TLIso8583Util(){
        Myiso8583Opr = new TLMyiso8583();
    }

    /**
     * Returns 0 on success, Pack8583's own nonzero code unchanged on failure, or -2033 if packing
     * throws.
     */
    @Override
    public int PrepareFields(String StrTpdu, String StrPayAndVer, StIOS8583 stIOS8583) {
        // Runs before any field is set, so each message starts from the reset state rather than
        // from the fields of an earlier call.
        Myiso8583Opr.pack8583init();
        // Each call passes the field number as a byte; every field number used here, up to 63,
        // fits without wrapping.
        Myiso8583Opr.FiledSetValues((byte)2, stIOS8583.szPan);
        Myiso8583Opr.FiledSetValues((byte)3, stIOS8583.szProcCode);
        Myiso8583Opr.FiledSetValues((byte)4, stIOS8583.szTranAmt);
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
        Myiso8583Opr.FiledSetValues((byte)35, stIOS8583.szTrack2);
        Myiso8583Opr.FiledSetValues((byte)36, stIOS8583.szTrack3);
        Myiso8583Opr.FiledSetValues((byte)37, stIOS8583.szRRN);
        Myiso8583Opr.FiledSetValues((byte)38, stIOS8583.szAuthCode);
        Myiso8583Opr.FiledSetValues((byte)39, stIOS8583.szRspCode);
        Myiso8583Opr.FiledSetValues((byte)40, stIOS8583.file40);
        Myiso8583Opr.FiledSetValues((byte)41, stIOS8583.szTermID);
        Myiso8583Opr.FiledSetValues((byte)42, stIOS8583.szMerchantID);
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
        Myiso8583Opr.FiledSetValues((byte)60, stIOS8583.szField60);
        Myiso8583Opr.FiledSetValues((byte)61, stIOS8583.szField61);
        Myiso8583Opr.FiledSetValues((byte)62, stIOS8583.szField62);
        Myiso8583Opr.FiledSetValues((byte)63, stIOS8583.szField63);
        // a 16-character field 64 marks the MAC bit in the bitmap
        if (stIOS8583.file64.length() == 16){
            Myiso8583Opr.SetMacBitMap();
        }
        try {
            int ret = Myiso8583Opr.Pack8583();
            // A nonzero result returns before pack8583end, so the message code, TPDU and
            // pay/version wrapper are never applied to a failed pack.
            if (ret != 0) return ret;
        } catch (Exception e){
            Log.printLog(e.getMessage());
            // Only the exception message is logged; the caller sees just the fixed -2033 code.
            return -2033;
        }

        Myiso8583Opr.pack8583end(stIOS8583.szMsgCode, StrTpdu, StrPayAndVer);

        return 0;
    }

    @Override
    public StIOS8583 setTransType(int flag) {
        // The int is narrowed to a byte, so only -128..127 pass through unchanged; 300, for
        // example, becomes 44. The method always returns null, so callers cannot use its result.
        Myiso8583Opr.SetTransType((byte)flag);
        return null;
    }

    @Override
    public void Set8583Fild62Flag(int flag) {
        Myiso8583Opr.Set8583Fild62Flag((byte)flag);
    }

    @Override
    public void Set8583Fild2Flag(int flag) {
        // Forwards to Set8583Field2Flag, whose spelling differs from this interface method's name;
        // the int is narrowed to a byte in the same way as setTransType.
        Myiso8583Opr.Set8583Field2Flag((byte)flag);
    }

    @Override
    public int GetPack8583Data(byte[] outdatas) {
        // Fills the caller's outdatas buffer and passes on the packer's int result unchanged.
        return Myiso8583Opr.GetPack8583Data(outdatas);
    }

    @Override
    public StIOS8583 UnPack8583(byte[] pd, int len) {

        // A new object on every call, so results from earlier unpacks are never overwritten.
        StIOS8583 stIOS8583 = new StIOS8583();

        try {
            // Every getter below reads from the state that this unpack call leaves in the shared
            // packer, so it must run first.
            Myiso8583Opr.UnPack8583(pd, len);
            // Each value is trimmed, so a null from any getter throws and ends up in the catch
            // below.
            stIOS8583.szMsgCode = Myiso8583Opr.JGetRecMsgType().trim();
            stIOS8583.szPan = Myiso8583Opr.JGetFiledData(2).trim();
            stIOS8583.szProcCode = Myiso8583Opr.JGetFiledData(3).trim();
            stIOS8583.szTranAmt = Myiso8583Opr.JGetFiledData(4).trim();
            stIOS8583.szSTAN = Myiso8583Opr.JGetFiledData(11).trim();
            stIOS8583.szLocalTime = Myiso8583Opr.JGetFiledData(12).trim();
            stIOS8583.szLocalDate = Myiso8583Opr.JGetFiledData(13).trim();
            stIOS8583.szExpDate = Myiso8583Opr.JGetFiledData(14).trim();
            stIOS8583.szSettleDate = Myiso8583Opr.JGetFiledData(15).trim();
            stIOS8583.szEntryMode = Myiso8583Opr.JGetFiledData(22).trim();
            stIOS8583.szPanSeqNo = Myiso8583Opr.JGetFiledData(23).trim();
            stIOS8583.szSvrCode = Myiso8583Opr.JGetFiledData(25).trim();
            stIOS8583.szCaptureCode = Myiso8583Opr.JGetFiledData(26).trim();
            stIOS8583.szAcquirerID = Myiso8583Opr.JGetFiledData(32).trim();
            stIOS8583.szTrack2 = Myiso8583Opr.JGetFiledData(35).trim();
            stIOS8583.szTrack3 = Myiso8583Opr.JGetFiledData(36).trim();
            stIOS8583.szRRN = Myiso8583Opr.JGetFiledData(37).trim();
            stIOS8583.szAuthCode = Myiso8583Opr.JGetFiledData(38).trim();
            stIOS8583.szRspCode = Myiso8583Opr.JGetFiledData(39).trim();
            stIOS8583.file40 = Myiso8583Opr.JGetFiledData(40).trim();
            stIOS8583.szTermID = Myiso8583Opr.JGetFiledData(41).trim();
            stIOS8583.szMerchantID = Myiso8583Opr.JGetFiledData(42).trim();
            stIOS8583.szAddRspData = Myiso8583Opr.JGetFiledData(44).trim();
            stIOS8583.szTLVData = Myiso8583Opr.JGetFiledData(46).trim();
            stIOS8583.szTLVF47Data = Myiso8583Opr.JGetFiledData(47).trim();
            stIOS8583.szField48 = Myiso8583Opr.JGetFiledData(48).trim();
            stIOS8583.szCurrencyCode = Myiso8583Opr.JGetFiledData(49).trim();
            stIOS8583.sPINData = Myiso8583Opr.JGetFiledData(52).trim();
            stIOS8583.szSecurityInfo = Myiso8583Opr.JGetFiledData(53).trim();
            stIOS8583.szExtAmount = Myiso8583Opr.JGetFiledData(54).trim();
            stIOS8583.sICCData = Myiso8583Opr.JGetFiledData(55).trim();
            stIOS8583.szEPData = Myiso8583Opr.JGetFiledData(58).trim();
            stIOS8583.szField60 = Myiso8583Opr.JGetFiledData(60).trim();
            stIOS8583.szField61 = Myiso8583Opr.JGetFiledData(61).trim();
            stIOS8583.szField62 = Myiso8583Opr.JGetFiledData(62).trim();
            stIOS8583.szField63 = Myiso8583Opr.JGetFiledData(63).trim();
            // Unlike PrepareFields, field 64 is read here as a value, so a MAC sent by the peer
            // ends up in file64.
            stIOS8583.file64 = Myiso8583Opr.JGetFiledData(64).trim();
        }catch (Exception e){
            e.printStackTrace();
            // Any failure, during unpacking or while reading any single field, discards every
            // field already copied, and the caller gets null.
            stIOS8583 = null;
        }
        return stIOS8583;
    }

    @Override
    public Boolean GetMacTrue() {
        return null;
    }
}
