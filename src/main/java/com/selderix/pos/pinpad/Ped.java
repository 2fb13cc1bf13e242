/*
 * Manages PIN pad keys and runs DES and MAC operations through one static MaxqManager handle.
 * Maxq1850init opens that handle, which all instances share; the constructor and both WriteMastKey
 * variants open it first, and every other key or crypto call needs it open already. Each key
 * writer clears a slot by calling deleteKey for key types 1 to 7, then calls loadKey. A work key
 * is first loaded into scratch slot 19 and checked against a supplied check value before the real
 * load. WriteKey, GetMac and CalcDES pick the key type and mode and call Selderix_PciDes or a
 * loader, with slot indexes read from ParamsSettingConfig.
 */
package com.selderix.pos.pinpad;

import android.content.Context;
import android.device.MaxqManager;

import com.selderix.pos.config.ParamsSettingConfig;
import com.selderix.pos.utils.funs.Funs;
import com.selderix.pos.utils.log.Log;

import java.util.Arrays;

public class Ped {
    /**
     * Stays null until Maxq1850init runs, and each later init replaces it with a new, freshly
     * opened instance.
     */
    private static MaxqManager mMaxqManager = null;
    public static String sPINData = "";

    public Ped() {
        Maxq1850init();
    }

    /**
     * Returns true only when open() reports 0, and the handle is stored even when the open fails.
     */
    public static boolean Maxq1850init() {
        mMaxqManager = new MaxqManager();
        return mMaxqManager.open() == 0;
    }

    //mode:0 -- decrypt, 1 -- encrypt, 2 -- decrypt, 3 -- chained encrypt
    public int Do3Des(int KeyIdx, byte[] data, int datalen, byte[] key, byte[] out, int mode) {
        // Stays -0xff when no block is processed, which happens when datalen is 0 or mode is not 0
        // to 3.
        int ret = -0xff;
        // Rounds the block count up, so datalen 20 gives j=2 and k=4, then j=3 and a 24-byte
        // buffer whose last 4 bytes are zeros.
        int j = datalen / 8;
        int k = datalen % 8;
        byte[] key1 = new byte[8];
        byte[] key2 = new byte[8];
        byte[] result = new byte[8];
        byte[] buff = new byte[8];
        if (k != 0)
            j++;
        byte[] datas = new byte[j * 8];
        byte[] outs = new byte[j * 8];
        System.arraycopy(data, 0, datas, 0, datalen);
        // The key argument must hold at least 16 bytes or these copies throw. Only the stored key
        // at slot KeyIdx reaches the module.
        System.arraycopy(key, 0, key1, 0, 8);
        System.arraycopy(key, 8, key2, 0, 8);
        // Modes 0 and 2 both decrypt each 8-byte block on its own, with no chaining, using the
        // _ENCRPTKEY type at slot KeyIdx.
        if (mode == 0) {
            for (int i = 0; i < j; i++) {
                System.arraycopy(datas, i * 8, buff, 0, 8);
                // Each block overwrites ret, so only the last block's status is returned.
                ret = Selderix_PciDes(datastruct._DESKMODE._ENCRPTKEY, KeyIdx, 8, buff, result, 0);
                System.arraycopy(result, 0, outs, i * 8, 8);
            }
        } else if (mode == 1) {
            for (int i = 0; i < j; i++) {
                System.arraycopy(datas, i * 8, buff, 0, 8);
                ret = Selderix_PciDes(datastruct._DESKMODE._ENCRPTKEY, KeyIdx, 8, buff, result, 1);
                System.arraycopy(result, 0, outs, i * 8, 8);
            }
        } else if (mode == 2) {
            for (int i = 0; i < j; i++) {
                System.arraycopy(datas, i * 8, buff, 0, 8);
                ret = Selderix_PciDes(datastruct._DESKMODE._ENCRPTKEY, KeyIdx, 8, buff, result, 0);
                System.arraycopy(result, 0, outs, i * 8, 8);
            }
        } else if (mode == 3) {
            // Chains the blocks: each plaintext block is XORed with the previous ciphertext before
            // encryption. The first block is XORed with the 8 zero bytes result starts with, so
            // block 2 is encrypted as P2 xor C1.
            byte[] intvalue = new byte[8];
            for (int i = 0; i < j; i++) {
                System.arraycopy(result, 0, intvalue, 0, 8);
                System.arraycopy(datas, i * 8, buff, 0, 8);
                buff = Funs.getxor(buff, intvalue, 8);
                ret = Selderix_PciDes(datastruct._DESKMODE._ENCRPTKEY, KeyIdx, 8, buff, result, 1);
                System.arraycopy(result, 0, outs, i * 8, 8);
            }
        }
        // Copies back only datalen bytes, so out needs just datalen bytes and the padded tail of
        // the last block is dropped.
        System.arraycopy(outs, 0, out, 0, datalen);
        return ret;
    }

    /**
     * A _TLK request is stored under the master key type code. The slot is cleared for types 1 to
     * 7, then loaded with parent index 0, and the loadKey status is returned as is.
     */
    public int Selderix_PCIWriteMKey(int KeyType, int key_no, int key_len, byte[] key_data) {
        byte[] response = new byte[16];
        byte[] reslen = new byte[1];
        byte kt;
        if (KeyType == datastruct._DESKMODE._TLK)
            kt = (byte) datastruct._DESKMODE._MASTKEY;
        else
            kt = (byte) KeyType;
        for (int i = 1; i <= 7; i++) {
            mMaxqManager.deleteKey(i, key_no, response, reslen);
        }
        return mMaxqManager.loadKey(kt, key_no, 0, key_data, key_len, response, reslen);
    }

    /**
     * Mode 1 encrypts and any other mode decrypts, each with an 8-byte zero start value. The
     * module's status is returned unchanged.
     */
    public int Selderix_PciDes(int KeyType, int key_no, int inlen, byte[] indata, byte[] desout, int mode) {
        byte[] reslen = new byte[1];
        byte[] dStartValue = new byte[8];
        int kt;
        if (KeyType == datastruct._DESKMODE._TLK)
            kt = (byte) datastruct._DESKMODE._MASTKEY;
        else
            kt = (byte) KeyType;
        int iRet;
        if (mode == 1)
            iRet = mMaxqManager.encryptData(kt, key_no, 1, dStartValue, 8, 0, indata, inlen, desout, reslen);
        else
            iRet = mMaxqManager.decryptData(kt, key_no, 1, dStartValue, 8, 0, indata, inlen, desout, reslen);
        return iRet;
    }

    public int Selderix_PciWriteWorkKey(int KeyType, int key_no, int key_len, byte[] key_data, int mkey_no, byte[] sbcdMacbuff, int iCheckMode) {
        byte[] reslen = new byte[1];
        byte[] dStartValue = new byte[8];
        byte[] response = new byte[16];
        byte kt;
        byte[] sTemp = new byte[33];
        byte[] sbuf = new byte[33];
        int i;
        if (KeyType == datastruct._DESKMODE._TLK)
            kt = (byte) datastruct._DESKMODE._MASTKEY;
        else
            kt = (byte) KeyType;
        // slot 19 is used as a scratch slot to verify the check value before the real load
        for (i = 1; i <= 7; i++) {
            mMaxqManager.deleteKey(i, 19, response, reslen);
        }
        // The candidate is loaded under the MAC key type, wrapped by master slot mkey_no. Any
        // failure returns -0x04a1 before the check value is computed.
        int iRet = mMaxqManager.loadKey(datastruct._DESKMODE._MACKEY, 19, mkey_no, key_data, key_len, response, reslen);
        Log.printLog("Selderix_PciWriteWorKey->mMaxqManager.loadKey():" + iRet);
        if (iRet != 0) {
            return -0x04a1;
        } else {
            Arrays.fill(sTemp, (byte) 0);
            Arrays.fill(sbuf, (byte) 0);
            // Encrypts 8 zero bytes with the candidate. Check mode 1 compares the first 4 bytes of
            // the result with sbcdMacbuff, mode 2 the first 2, and any other mode skips the
            // comparison. A mismatch returns -0x7e8.
            iRet = mMaxqManager.encryptData(datastruct._DESKMODE._MACKEY, 19, 1, dStartValue, 8, 0, sTemp, 8, sbuf, reslen);
            Log.printLog("Selderix_PciWriteWorKey->Selderix_PciDes():" + iRet);
            Log.printLogHex("sbuf:", sbuf, 4);
            Log.printLogHex("sbcdMacbuff:", sbcdMacbuff, 4);
            if (iRet == 0) {
                if (iCheckMode == 1) {
                    iRet = Funs.comparabytes(sbcdMacbuff, sbuf, 4);
                    if (iRet != 0)
                        return -0x7e8;
                } else if (iCheckMode == 2) {
                    iRet = Funs.comparabytes(sbcdMacbuff, sbuf, 2);
                    if (iRet != 0)
                        return -0x7e8;
                }
                // The target slot is cleared and loaded only after the check passes, so a failed
                // check leaves the key at key_no unchanged.
                for (i = 1; i <= 7; i++) {
                    mMaxqManager.deleteKey(i, key_no, response, reslen);
                }
                iRet = mMaxqManager.loadKey(kt, key_no, mkey_no, key_data, key_len, response, reslen);
                return iRet;
            } else {
                return -0x04a1;
            }
        }
    }

    /**
     * The slot always comes from the configured MAC index through Integer.parseInt, which throws
     * on a non-numeric setting. Modes 0, 1 and 16 return 0 whatever the module reports, and any
     * other mode returns -0x02.
     */
    public int GetMac(byte KeyIdx, short DataInLen, byte[] DataIn, byte[] MacOut, byte mode, Context context) throws Exception {
        int i, l, k;
        byte[] buf = new byte[17];
        byte[] tmpbuf = new byte[17];
        // The 8 spare bytes are zeros, so a partial last block is read as zero-padded.
        byte[] inbuf = new byte[DataInLen + 8];
        byte[] Macbuf = new byte[9];
        int iRet;
        System.arraycopy(DataIn, 0, inbuf, 0, DataInLen);

        // Block count rounded up, for example 13 bytes gives 2 blocks.
        if (DataInLen % 8 != 0) {
            l = DataInLen / 8 + 1;
        } else {
            l = DataInLen / 8;
        }
        // Mode 0 XORs every block into the first 8 bytes of buf, then encrypts that value once
        // under the _TLK type, which Selderix_PciDes maps to the master key code.
        if (mode == 0) {
            /*xor buf*/
            Arrays.fill(buf, (byte) 0);
            for (i = 0; i < l; i++) {
                for (k = 0; k < 8; k++) {
                    buf[k] ^= inbuf[i * 8 + k];
                }
                buf[8] = 0;
            }
            /*use des*/
            Selderix_PciDes(datastruct._DESKMODE._TLK, Integer.parseInt(ParamsSettingConfig.getiMACKIndex(context)), 8, buf, tmpbuf, 1);
            System.arraycopy(tmpbuf, 0, MacOut, 0, 8);
        } else if (mode == 1) {
            buf = new byte[8];
            tmpbuf = new byte[8];
            Arrays.fill(buf, (byte) 0);
            Arrays.fill(tmpbuf, (byte) 0);
            // Mode 1 is a chained MAC: each block is XORed with the previous ciphertext, starting
            // from zeros, and encrypted. The last ciphertext is the MAC.
            for (i = 0; i < l; i++) {
                System.arraycopy(tmpbuf, 0, buf, 0, 8);
                for (k = 0; k < 8; k++) {
                    buf[k] ^= inbuf[i * 8 + k];
                }
                Selderix_PciDes(datastruct._DESKMODE._MACKEY, Integer.parseInt(ParamsSettingConfig.getiMACKIndex(context)), 8, buf, tmpbuf, 1);
            }
            System.arraycopy(tmpbuf, 0, MacOut, 0, 8);
        } else {
            // Mode 16 XORs all blocks into 8 bytes and expands them to 16 with Funs.BcdToAsc. It
            // encrypts the first 8, XORs the result with the second 8, encrypts again, then
            // expands that result and outputs its first 8 bytes.
            if (mode == 16) {
                Arrays.fill(buf, (byte) 0);
                buf = new byte[8];
                for (i = 0; i < l; i++) {
                    for (k = 0; k < 8; k++) {
                        buf[k] ^= inbuf[i * 8 + k];
                    }
                }
                Funs.BcdToAsc(tmpbuf, buf, 16);
                tmpbuf[16] = 0;
                System.arraycopy(tmpbuf, 0, buf, 0, 8);
                // The status is only logged and is not returned to the caller.
                iRet = Selderix_PciDes(datastruct._DESKMODE._MACKEY, Integer.parseInt(ParamsSettingConfig.getiMACKIndex(context)), 8, buf, Macbuf, 1);
                Log.printLog("1GetMac()->Selderix_PciDes():" + iRet);
                Log.printLogHex("Macbuf:", Macbuf, 8);
                Arrays.fill(buf, (byte) 0);
                System.arraycopy(Macbuf, 0, buf, 0, 8);
                for (k = 0; k < 8; k++) {
                    buf[k] ^= tmpbuf[k + 8];
                }
                Arrays.fill(Macbuf, (byte) 0);
                iRet = Selderix_PciDes(datastruct._DESKMODE._MACKEY, Integer.parseInt(ParamsSettingConfig.getiMACKIndex(context)), 8, buf, Macbuf, 1);
                Log.printLog("2GetMac()->Selderix_PciDes():" + iRet);
                Log.printLogHex("Macbuf", Macbuf, 8);
                Arrays.fill(buf, (byte) 0);
                System.arraycopy(Macbuf, 0, buf, 0, 8);
                Arrays.fill(tmpbuf, (byte) 0);
                Funs.BcdToAsc(tmpbuf, buf, 16);
                System.arraycopy(tmpbuf, 0, MacOut, 0, 8);
            } else {
                return -0x02;
            }
        }
        return 0;
    }


    /**
     * Acts only when KeyIdx equals the configured encrypt index and mode is 0 or 1. Otherwise it
     * returns 0 without writing DataOut. The 16 zero bytes only meet Do3Des's key-length need.
     */
    public int CalcDES(byte KeyIdx, short DataInLen, byte[] DataIn, byte[] DataOut, byte mode, Context context) throws Exception {
        if (KeyIdx == Integer.parseInt(ParamsSettingConfig.getiEncryptIndex(context))) {
            byte[] plantbuf = new byte[16];
            if (mode == 0) {
                return Do3Des(KeyIdx, DataIn, DataInLen, plantbuf, DataOut, 0);
            } else if (mode == 1) {
                return Do3Des(KeyIdx, DataIn, DataInLen, plantbuf, DataOut, 1);
            }
        }
        return 0;
    }

    /**
     * Any exception, such as bad hex or a non-numeric index, returns -1, and a failed reopen
     * returns -0x7dd. The key is written as 16 bytes to the configured master slot.
     */
    public int WriteMastKey(String kdatas, Context context) {
        int iRet;
        try {
            byte[] KeyValue = Funs.StrToHexByte(kdatas);
            int KeyID = Integer.parseInt(ParamsSettingConfig.getiMKIndex(context));
            if (Maxq1850init()) {
                iRet = Selderix_WriteAllMKey((byte) KeyID, (byte) 16, KeyValue);
            } else {
                iRet = -0x7dd;
            }
        } catch (Exception e) {
            e.printStackTrace();
            iRet = -1;
        }
        return iRet;
    }

    /**
     * Routes by destination type. For work keys srcKeyIdx is the wrapping master slot. For master
     * and _TLK keys, srcKeyType 0 means bufIn is plain, while _TLK means bufIn is first decrypted
     * with the _TLK key at srcKeyIdx. An unknown source type leaves the result at -1.
     */
    public int WriteKey(int srcKeyType, int srcKeyIdx, int dstKeyType, int dstKeyIdx, int algthflag, int dstKeyLen, byte[] bufIn, int iCheckMode, int checkbuflen, byte[] aucCheckBuf) {
        byte[] buf = new byte[16];
        int iRet = -1;
        switch (dstKeyType) {
            case datastruct._DESKMODE._ENCRPTKEY:
            case datastruct._DESKMODE._PINKEY:
            case datastruct._DESKMODE._MACKEY:/*Write WorkKey*/
                iRet = Selderix_PciWriteWorkKey(dstKeyType, dstKeyIdx, dstKeyLen, bufIn, srcKeyIdx, aucCheckBuf, iCheckMode);
                Log.printLog("Selderix_PciWriteWorKey():" + iRet);
                break;
            case datastruct._DESKMODE._MASTKEY: /*Master key*/
                if (srcKeyType == 0) {/*key is plant*/
                    iRet = Selderix_PCIWriteMKey(dstKeyType, dstKeyIdx, dstKeyLen, bufIn);
                    Log.printLog("3Selderix_PCIWriteMKey():" + iRet);
                    if (iRet != 0) {
                        iRet = -0x04a1;
                    }
                    break;
                } else if (srcKeyType == datastruct._DESKMODE._TLK) {
                    // buf holds 16 bytes, so dstKeyLen must not exceed 16 here.
                    iRet = Selderix_PciDes(datastruct._DESKMODE._TLK, srcKeyIdx, dstKeyLen, bufIn, buf, 0);
                    Log.printLog("3Selderix_PciDes():" + iRet);
                    if (iRet == 0) {
                        iRet = Selderix_PCIWriteMKey(dstKeyType, dstKeyIdx, dstKeyLen, buf);
                        Log.printLog("4Selderix_PCIWriteMKey():" + iRet);
                        if (iRet != 0) {
                            iRet = -0x04a1;
                        }
                    } else {
                        iRet = -0x04a1;
                    }
                    break;
                } else {
                    Log.printLog("Error:Flag3 WriteKey() nothing to do");
                    break;
                }
            // A _TLK is always written to slot 0, whatever dstKeyIdx says.
            case datastruct._DESKMODE._TLK: /*Write TLk*/
                if (srcKeyType == 0) {
                    iRet = Selderix_PCIWriteMKey(dstKeyType, 0, (byte) dstKeyLen, bufIn);
                    Log.printLog("1Selderix_PCIWriteMKey():" + iRet);
                    if (iRet != 0) {
                        iRet = -0x4a1;
                    }
                    break;
                } else if (srcKeyType == datastruct._DESKMODE._TLK)// DES handle
                {
                    iRet = Selderix_PciDes(datastruct._DESKMODE._TLK, srcKeyIdx, dstKeyLen, bufIn, buf, 0);
                    Log.printLog("1Selderix_PciDes():" + iRet);
                    if (iRet == 0) {
                        iRet = Selderix_PCIWriteMKey(dstKeyType, 0, (byte) dstKeyLen, buf);
                        Log.printLog("2Selderix_PCIWriteMKey():" + iRet);
                        if (iRet != 0) {
                            iRet = -0x4a1;
                        }
                    } else {
                        iRet = -0x4a1;
                    }
                    break;
                } else {
                    Log.printLog("Error:Flag3 WriteKey() nothing to do");
                    break;
                }
            default:
                Log.printLog("Error:Flag3 WriteKey() nothing to do");
                return -1;
        }
        return iRet;
    }


    /**
     * Static, so it uses the shared handle and needs Maxq1850init first. It loads under the master
     * key type with parent index 1 once slot key_no is cleared.
     */
    public static int Selderix_WriteAllMKey(byte key_no, byte key_len, byte[] key_data) {
        int parentKeyNo = 1;
        byte[] response = new byte[16];
        byte[] reslen = new byte[1];
        for (int i = 1; i <= 7; i++) {
            mMaxqManager.deleteKey(i, key_no, response, reslen);
        }
        int iRet = mMaxqManager.loadKey(datastruct._DESKMODE._MASTKEY, key_no, parentKeyNo, key_data, key_len, response, reslen);
        return iRet;
    }


    public static int writeSystemKey(int iKeyIndex, String sysKey, Context context) throws
            Exception {
        // The string must decode to at least 16 bytes, or the copy in WriteMastKey throws.
        byte[] buffs = Funs.StrToHexByte(sysKey);
        return WriteMastKey(iKeyIndex, buffs, context);
    }

    /*
   * 写主密钥
   */
    public static int WriteMastKey(int iKeyIndex, byte[] kdatas, Context context) throws
            Exception {
        int iRet = 0;
        // Only the first 16 bytes of kdatas are used, and the write length is fixed at 16.
        byte[] KeyValue = new byte[17];
        byte KeyID = (byte) iKeyIndex;
        Arrays.fill(KeyValue, (byte) 0);
        System.arraycopy(kdatas, 0, KeyValue, 0, 16);
        // Opens and writes through Maxq_Api rather than this class's own methods, and returns
        // -0x7dd when the open fails.
        if (Maxq_Api.Maxq1850init()) {
            iRet = Maxq_Api.Selderix_WriteAllMKey(KeyID, (byte) 16, KeyValue);
        } else {
            iRet = -0x7dd;
        }
        if (iRet == 0) {
            iRet = 0;

        }
        return iRet;
    }


}
