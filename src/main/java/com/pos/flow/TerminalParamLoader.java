/*
 * Builds a TermParam from the terminal parameter TLV stored in field 0 of the slot. It then
 * overlays values reported by the security and EMV modules and passes the result to the listener's
 * onTermParam. Tag values are converted with the owner's bytesToStringOrNull and bytesToIntSafe
 * helpers. Each module lookup sits in its own try, so a module failure only leaves the affected
 * fields as they were set from the tags. Unlike in SettlementLoader, a failed read or parse of
 * field 0 ends the task with error 105 and delivers no TermParam.
 */
package com.pos.flow;

import android.util.Log;

import com.chinaums.umsicc.api.param.TermParam;
import com.pos.core.CommandType;
import com.pos.core.module.api.emv.EmvCardSet;
import com.pos.core.module.api.security.SecurityInfo;
import com.pos.core.module.api.security.SecurityModule;
import com.pos.core.tlv.TlvBuffer;
import com.pos.core.util.ByteUtils;

class TerminalParamLoader implements Runnable {
    final DeviceDriver owner;
    private final int slot;

    TerminalParamLoader(DeviceDriver flowFullListener, int state) {
        this.owner = flowFullListener;
        this.slot = state;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            // The index into dataBytes picks the tag for each setter below, so the array order
            // must stay in step with the setter calls. TerminalParamSaver writes the same tag
            // numbers from the corresponding getters.
            int[] dataBytes = {24333, 24334, 24387, 24336, 24337, 24338, 24339, 24340, 24341, 24342, 24343, 24344, 24345, 24346, 24347,
                    24348, 24349, 24350, 24371, 24377, 24378, 24379, 24380, 24381, 24384, 24389, 24390, 24391, 24392};
            byte[] termData = this.owner.readFieldBytes(this.slot, 0);
            // Logs the whole field as GBK text. A null read throws here and goes to error 105.
            Log.d("NewlandDevice", "" + new String(termData, "GBK"));
            TlvBuffer tlvMap = ByteUtils.newTlvBuffer();
            tlvMap.parse(termData);
            TermParam termParam = new TermParam();
            termParam.setContactNo(this.owner.bytesToStringOrNull(tlvMap.get(dataBytes[0])));
            termParam.setTerminalNo(this.owner.bytesToStringOrNull(tlvMap.get(dataBytes[1])));
            termParam.setBussinessName(this.owner.bytesToStringOrNull(tlvMap.get(dataBytes[2])));
            termParam.setBatchNo(this.owner.bytesToStringOrNull(tlvMap.get(dataBytes[3])));
            termParam.setSerialNo(this.owner.bytesToStringOrNull(tlvMap.get(dataBytes[4])));
            termParam.setMasterKeyId(this.owner.bytesToIntSafe(tlvMap.get(dataBytes[5])));
            termParam.setIp(this.owner.bytesToStringOrNull(tlvMap.get(dataBytes[6])));
            termParam.setPort(this.owner.bytesToIntSafe(tlvMap.get(dataBytes[7])));
            termParam.setMaxTranNum(this.owner.bytesToIntSafe(tlvMap.get(dataBytes[8])));
            termParam.setReturnsLimits(this.owner.bytesToIntSafe(tlvMap.get(dataBytes[9])));
            termParam.setSignInId(this.owner.bytesToIntSafe(tlvMap.get(dataBytes[10])));
            termParam.setImpactId(this.owner.bytesToIntSafe(tlvMap.get(dataBytes[11])));
            termParam.setWorkKeyId(this.owner.bytesToIntSafe(tlvMap.get(dataBytes[12])));
            termParam.setPublicKeyId(this.owner.bytesToIntSafe(tlvMap.get(dataBytes[13])));
            termParam.setIcParam(this.owner.bytesToIntSafe(tlvMap.get(dataBytes[14])));
            termParam.setFlowFull(this.owner.bytesToIntSafe(tlvMap.get(dataBytes[15])));
            termParam.setMesgEncrypt(this.owner.bytesToIntSafe(tlvMap.get(dataBytes[16])));
            termParam.setTpdu(this.owner.bytesToStringOrNull(tlvMap.get(dataBytes[17])));
            termParam.setTmsKeyId(this.owner.bytesToIntSafe(tlvMap.get(dataBytes[18])));
            // Send script uses tag 24374 directly rather than an entry in dataBytes, and
            // TerminalParamSaver does not write this tag.
            termParam.setSendScript(this.owner.bytesToIntSafe(tlvMap.get(24374)));
            termParam.setTmsIp(this.owner.bytesToStringOrNull(tlvMap.get(dataBytes[19])));
            termParam.setTmsPort(this.owner.bytesToIntSafe(tlvMap.get(dataBytes[20])));
            termParam.setLbsIp(this.owner.bytesToStringOrNull(tlvMap.get(dataBytes[21])));
            termParam.setLbsPort(this.owner.bytesToIntSafe(tlvMap.get(dataBytes[22])));
            // These three setters run only when their tag is present. Without the tag, the
            // TermParam keeps whatever value it had when constructed.
            if (tlvMap.get(dataBytes[25]) != null) {
                termParam.setPrintPageNum(this.owner.bytesToIntSafe(tlvMap.get(dataBytes[25])));
            }
            if (tlvMap.get(dataBytes[26]) != null) {
                termParam.setTrackEncrypt(this.owner.bytesToIntSafe(tlvMap.get(dataBytes[26])));
            }
            if (tlvMap.get(dataBytes[27]) != null) {
                termParam.setTmsEncrypt(this.owner.bytesToIntSafe(tlvMap.get(dataBytes[27])));
            }
            termParam.setOtherInfo(this.owner.bytesToStringOrNull(tlvMap.get(dataBytes[28])));
            try {
                // Serial number, terminal type, vendor name and printer support come from the
                // device, not from stored tags. An exception here skips the rest of this block,
                // but the TermParam is still delivered.
                SecurityModule securityApi = (SecurityModule) this.owner.cardReaderClient.getModule(CommandType.COMMON_SECURITY);
                SecurityInfo securityInfo = securityApi.getDeviceInfo();
                termParam.setSn(securityInfo.getSerialNumber());
                String terminalType = DeviceDriver.lookupDeviceCode(securityInfo.getModelCode());
                termParam.setTerminalType(terminalType);
                String versionNo = DeviceDriver.lookupVendorName(securityInfo.getVendorCode());
                termParam.setTerminalProvider(versionNo);
                // checkFlagBit, given 7 and the capabilities value, decides whether printer
                // support is reported as 1 or 0.
                boolean isSupport = this.owner.checkFlagBit(7, Integer.valueOf(securityInfo.getCapabilities()));
                termParam.setIsSupportPrinter(isSupport ? 1 : 0);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            try {
                EmvCardSet emv = (EmvCardSet) this.owner.cardReaderClient.getModule(CommandType.COMMON_EMV);
                boolean capk = emv.hasIcParams();
                // These overwrite the icParam and publicKeyId read earlier from tags 24347 and
                // 24346, so the EMV module's answer wins whenever this block succeeds. If the
                // block throws, the tag values stay.
                termParam.setIcParam(capk ? 1 : 0);
                boolean aid = emv.hasPublicKeys();
                termParam.setPublicKeyId(aid ? 1 : 0);
            } catch (Exception e12) {
                e12.printStackTrace();
            }
            this.owner.mainThreadListener.onTermParam(termParam);
        } catch (Exception e2) {
            e2.printStackTrace();
            this.owner.mainThreadListener.onError(105, "读取终端参数发生异常");
        }
    }


}
