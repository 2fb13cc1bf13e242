/*
 * Reads field 1 of the slot as a TLV buffer and maps thirteen tags onto a SettlementInfo, which
 * goes to the listener's onSettlementInfo. The tag numbers and their order match what
 * SettlementSaver writes for each SettlementInfo field. Errors from the conversions are reported
 * as error 105.
 */
package com.pos.flow;

import com.chinaums.umsicc.api.param.SettlementInfo;
import com.pos.core.tlv.TlvBuffer;
import com.pos.core.util.ByteUtils;

class SettlementLoader implements Runnable {
    final DeviceDriver owner;
    private final int slot;

    SettlementLoader(DeviceDriver flowFullListener, int state) {
        this.owner = flowFullListener;
        this.slot = state;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            // Each index of dataBytes feeds the assignment that uses it below, so reordering the
            // array moves values into the wrong SettlementInfo fields.
            int[] dataBytes = {24352, 24353, 24354, 24355, 24356, 24357, 24358, 24375, 24376, 24385, 24386, 24387, 24388};
            TlvBuffer tlvMap = ByteUtils.newTlvBuffer();
            // A failed read or parse is only logged here. The object is still built from whatever
            // the buffer holds, and the listener still gets onSettlementInfo instead of an error.
            try {
                byte[] termData = this.owner.readFieldBytes(this.slot, 1);
                tlvMap.parse(termData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            SettlementInfo settlementInfo = new SettlementInfo();
            settlementInfo.szMsgID = this.owner.bytesToStringOrNull(tlvMap.get(dataBytes[0]));
            settlementInfo.szProcCode = this.owner.bytesToStringOrNull(tlvMap.get(dataBytes[1]));
            settlementInfo.szTransType = this.owner.bytesToStringOrNull(tlvMap.get(dataBytes[2]));
            // Counts and amounts go through bytesToInt. An exception from it, or from
            // bytesToStringOrNull, skips onSettlementInfo and reports error 105 instead.
            settlementInfo.szDebitNum = this.owner.bytesToInt(tlvMap.get(dataBytes[3]));
            settlementInfo.szDebitAmt = this.owner.bytesToInt(tlvMap.get(dataBytes[4]));
            settlementInfo.szCreditNum = this.owner.bytesToInt(tlvMap.get(dataBytes[5]));
            settlementInfo.szCreditAmt = this.owner.bytesToInt(tlvMap.get(dataBytes[6]));
            settlementInfo.offTransNum = this.owner.bytesToInt(tlvMap.get(dataBytes[7]));
            settlementInfo.offTransAmt = this.owner.bytesToInt(tlvMap.get(dataBytes[8]));
            settlementInfo.saleNum = this.owner.bytesToInt(tlvMap.get(dataBytes[9]));
            settlementInfo.saleAmt = this.owner.bytesToInt(tlvMap.get(dataBytes[10]));
            settlementInfo.transNum = this.owner.bytesToInt(tlvMap.get(dataBytes[11]));
            settlementInfo.transAmt = this.owner.bytesToInt(tlvMap.get(dataBytes[12]));
            this.owner.mainThreadListener.onSettlementInfo(settlementInfo);
        } catch (Exception e2) {
            e2.printStackTrace();
            this.owner.mainThreadListener.onError(105, "读取结算信息发生异常");
        }
    }


}
