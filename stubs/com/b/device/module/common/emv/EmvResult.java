// Stand-in for the vendor's com.b.device EmvResult (ME30 device SDK, not served): the card's answer, read from its EMV tags.
package com.b.device.module.common.emv;

import com.b.device.tlv.TlvBuffer;
import com.b.device.util.ByteUtils;

import java.math.BigDecimal;

public class EmvResult {
    /** The stand-in's own tags for the encrypted track 2, the KSNs and the card's log. */
    public static final int TAG_ENC_TRACK2 = 0xDF7A, TAG_KSN = 0xDF79, TAG_LOG = 0xDF7B;
    /** The tags that make field 55. */
    public static final int[] IC_DATA_TAGS = { 0x9F26, 0x9F27, 0x9F10, 0x9F37, 0x9F36, 0x95, 0x9A, 0x9C, 0x9F02,
            0x5F2A, 0x82, 0x9F1A, 0x9F03, 0x9F33 };

    private final int resultCode;
    private final TlvBuffer tags;

    public EmvResult(int resultCode, TlvBuffer tags) {
        this.resultCode = resultCode;
        this.tags = tags;
    }

    public int getResultCode() {
        return resultCode;
    }

    public byte[] getIcData() {
        TlvBuffer ic = new TlvBuffer();
        for (int tag : IC_DATA_TAGS) {
            if (tags.get(tag) != null) {
                ic.put(tag, tags.get(tag));
            }
        }
        return ic.pack();
    }

    private String hex(int tag) {
        return tags.get(tag) == null ? null : ByteUtils.bytesToHex(tags.get(tag));
    }

    private String money(int tag) {
        return tags.get(tag) == null ? null : new BigDecimal(hex(tag)).movePointLeft(2).toString();
    }

    public String getPan() { return hex(0x5A).replace("F", ""); }
    public String getCardSequenceNumber() { return String.valueOf(Integer.parseInt(hex(0x5F34))); }
    public String getExpiryDate() { return hex(0x5F24); }
    public String getTransactionDate() { return hex(0x9A); }
    public String getTransactionTime() { return hex(0x9F21); }
    public String getAmount() { return money(0x9F02); }
    public String getBalance() { return money(0x9F79); }
    public byte[] getLoadLimit() { return tags.get(0x9F77); }
    public byte[] getSingleLimit() { return tags.get(0x9F78); }
    public byte[] getAid() { return tags.get(0x4F); }
    public byte[] getAip() { return tags.get(0x82); }
    public byte[] getAtc() { return tags.get(0x9F36); }
    public byte[] getIad() { return tags.get(0x9F10); }
    public byte[] getCvr() { return tags.get(0x9F10) == null ? null : java.util.Arrays.copyOfRange(tags.get(0x9F10), 3, 7); }
    public byte[] getTc() { return tags.get(0x9F26); }
    public byte[] getTsi() { return tags.get(0x9B); }
    public byte[] getTvr() { return tags.get(0x95); }
    public byte[] getTerminalCapabilities() { return tags.get(0x9F33); }
    public byte[] getUnpredictableNumber() { return tags.get(0x9F37); }
    public byte[] getEncryptedTrack2() { return tags.get(TAG_ENC_TRACK2); }
    public byte[] getKsnData() { return tags.get(TAG_KSN); }
    public byte[] getTransactionLog() { return tags.get(TAG_LOG); }
}
