/*
 * Writes a TermParam to field 0 of the slot as a TLV buffer, in the layout TerminalParamLoader
 * reads. Along the way it pushes the merchant and terminal numbers to the card reader client and
 * compares the new merchant number with the one already stored. On a mismatch it forces the public
 * key tag to "0" and clears the EMV data before writing. Each side step has its own try, so only
 * an exception while building the main buffer, or a failed write, reports error 105.
 */
package com.pos.flow;

import android.util.Log;

import com.chinaums.umsicc.api.param.TermParam;
import com.pos.core.CommandType;
import com.pos.core.module.api.emv.EmvCardSet;
import com.pos.core.tlv.TlvBuffer;
import com.pos.core.util.ByteUtils;
import com.gardatia.protocol.TermParamSpec;

import java.util.Arrays;

class TerminalParamSaver implements Runnable {
    private final TermParam termParam;
    private final int slot;
    final DeviceDriver owner;


    TerminalParamSaver(DeviceDriver flowFullListener, TermParam term, int state) {
        this.owner = flowFullListener;
        this.termParam = term;
        this.slot = state;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            TlvBuffer map = ByteUtils.newTlvBuffer();
            // Text fields are put only when the owner's isNotEmpty accepts them, and their tag is
            // left out otherwise. The numeric fields below are always written as decimal text.
            if (this.owner.isNotEmpty(this.termParam.getContactNo())) {
                map.put(24333, this.termParam.getContactNo().getBytes("GBK"));
            }
            if (this.owner.isNotEmpty(this.termParam.getTerminalNo())) {
                map.put(24334, this.termParam.getTerminalNo().getBytes("GBK"));
            }
            // Sends the contact and terminal numbers to the client even when isNotEmpty skipped
            // them above. A null number throws here, and the exception is only logged, so the save
            // goes on.
            try {
                TlvBuffer tlvMap2 = ByteUtils.newTlvBuffer();
                tlvMap2.put(24333, this.termParam.getContactNo().getBytes("GBK"));
                tlvMap2.put(24334, this.termParam.getTerminalNo().getBytes("GBK"));
                this.owner.cardReaderClient.setMerchantInfo(tlvMap2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (this.owner.isNotEmpty(this.termParam.getBussinessName())) {
                map.put(24387, this.termParam.getBussinessName().getBytes("GBK"));
            }
            if (this.owner.isNotEmpty(this.termParam.getBatchNo())) {
                map.put(24336, this.termParam.getBatchNo().getBytes("GBK"));
            }
            if (this.owner.isNotEmpty(this.termParam.getSerialNo())) {
                map.put(24337, this.termParam.getSerialNo().getBytes("GBK"));
            }
            // For example, a master key id of 3 is stored as the GBK bytes of "3", which
            // TerminalParamLoader converts back with bytesToIntSafe.
            map.put(24338, String.valueOf(this.termParam.getMasterKeyId()).getBytes("GBK"));
            map.put(24371, String.valueOf(this.termParam.getTmsKeyId()).getBytes("GBK"));
            if (this.owner.isNotEmpty(this.termParam.getIp())) {
                map.put(24339, this.termParam.getIp().getBytes("GBK"));
            }
            map.put(24340, String.valueOf(this.termParam.getPort()).getBytes("GBK"));
            map.put(24341, String.valueOf(this.termParam.getMaxTranNum()).getBytes("GBK"));
            map.put(24342, String.valueOf(this.termParam.getReturnsLimits()).getBytes("GBK"));
            map.put(24343, String.valueOf(this.termParam.getSignInId()).getBytes("GBK"));
            // Tag 24344 carries getImpactId. CorrectionSaver and CorrectionClearer write "1" and
            // "0" under the same tag number.
            map.put(24344, String.valueOf(this.termParam.getImpactId()).getBytes("GBK"));
            map.put(24345, String.valueOf(this.termParam.getWorkKeyId()).getBytes("GBK"));
            map.put(24346, String.valueOf(this.termParam.getPublicKeyId()).getBytes("GBK"));
            map.put(24347, String.valueOf(this.termParam.getIcParam()).getBytes("GBK"));
            map.put(24348, String.valueOf(this.termParam.getFlowFull()).getBytes("GBK"));
            map.put(24349, String.valueOf(this.termParam.getMesgEncrypt()).getBytes("GBK"));
            if (this.owner.isNotEmpty(this.termParam.getTpdu())) {
                map.put(24350, this.termParam.getTpdu().getBytes("GBK"));
            }
            if (this.owner.isNotEmpty(this.termParam.getSn())) {
                map.put(24381, this.termParam.getSn().getBytes("GBK"));
            }
            if (this.owner.isNotEmpty(this.termParam.getTerminalType())) {
                map.put(24384, this.termParam.getTerminalType().getBytes("GBK"));
            }
            if (this.owner.isNotEmpty(this.termParam.getTmsIp())) {
                map.put(24377, this.termParam.getTmsIp().getBytes("GBK"));
            }
            map.put(24378, String.valueOf(this.termParam.getTmsPort()).getBytes("GBK"));
            if (this.owner.isNotEmpty(this.termParam.getLbsIp())) {
                map.put(24379, this.termParam.getLbsIp().getBytes("GBK"));
            }
            map.put(24380, String.valueOf(this.termParam.getLbsPort()).getBytes("GBK"));
            // These three tags are always written here, although TerminalParamLoader sets them
            // only when the tag is present.
            map.put(24389, String.valueOf(this.termParam.getPrintPageNum()).getBytes("GBK"));
            map.put(24390, String.valueOf(this.termParam.getTrackEncrypt()).getBytes("GBK"));
            map.put(24391, String.valueOf(this.termParam.getTmsEncrypt()).getBytes("GBK"));
            if (this.owner.isNotEmpty(this.termParam.getOtherInfo())) {
                map.put(24392, this.termParam.getOtherInfo().getBytes("GBK"));
            }
            try {
                Log.i("NewlandDevice", "开始判断商户号终端号是否有变化");
                TermParamSpec bankvTagInfo1 = new TermParamSpec();
                // If readTagData throws, term stays null, and the stored record is then treated as
                // the empty string.
                byte[] term = null;
                try {
                    term = this.owner.readTagData(this.slot, bankvTagInfo1);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                String oldContact = term == null ? "" : new String(term, "GBK");
                // The stored record is pipe-separated, and only its first segment is parsed as
                // TLV. Padding to three entries keeps strArray2[0] defined: "A|B" becomes
                // {"A","B",""}, and "" becomes {"","",""}.
                String[] strArray = oldContact.split("\\|");
                String[] strArray2 = new String[3];
                Arrays.fill(strArray2, "");
                System.arraycopy(strArray, 0, strArray2, 0, Math.min(strArray.length, strArray2.length));
                byte[] oldContact2 = strArray2[0].getBytes("GBK");
                TlvBuffer tlvMap3 = ByteUtils.newTlvBuffer();
                // tlvMap3 holds the previously stored tag 24333. This read and the comparison run
                // before the write below. A null contact number throws at the comparison, which
                // skips the reset, but the map is still written.
                tlvMap3.parse(oldContact2);
                // merchant number changed: reset the public key flag and clear the stored EMV data
                if (!Arrays.equals(tlvMap3.get(24333), this.termParam.getContactNo().getBytes("GBK"))) {
                    // Drops the value taken from getPublicKeyId and puts "0" in its place.
                    map.remove(24346);
                    map.put(24346, "0".getBytes("GBK"));
                    try {
                        EmvCardSet emv = (EmvCardSet) this.owner.cardReaderClient.getModule(CommandType.COMMON_EMV);
                        // An exception from the EMV module is only logged, so the reset public key
                        // tag is still written even if the clearing calls failed.
                        emv.deletePublicKeys((byte[]) null);
                        emv.clearParams();
                        Log.i("NewlandDevice", "");
                    } catch (Exception e4) {
                        e4.printStackTrace();
                        Log.i("NewlandDevice", "");
                    }
                }
            } catch (Exception e5) {
                e5.printStackTrace();
                Log.i("NewlandDevice", "开始判断商户号终端号是否有变化出现异常");
            }
            // The map holds every change made above, including the reset public key tag. On
            // success the listener gets onFinishSucc.
            boolean result = this.owner.writeFieldValue(this.slot, 0, new String(map.encode(), "GBK"));
            if (result) {
                this.owner.mainThreadListener.onFinishSucc();
            } else {
                this.owner.mainThreadListener.onError(105, "设置终端参数发生异常");
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            this.owner.mainThreadListener.onError(105, "设置终端参数发生异常");
        }
    }
}
