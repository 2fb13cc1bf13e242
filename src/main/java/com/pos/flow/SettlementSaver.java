/*
 * Encodes a SettlementInfo as a TLV buffer and writes it to field 1 of the slot, the same field
 * and tag numbers that SettlementLoader reads back. The outcome goes to the main thread listener
 * as onFinishSucc or as error 105. A null info throws inside the try and ends in that error path.
 */
package com.pos.flow;

import com.chinaums.umsicc.api.param.SettlementInfo;
import com.pos.core.tlv.TlvBuffer;
import com.pos.core.util.ByteUtils;

class SettlementSaver implements Runnable {
    private final SettlementInfo info;
    private final int slot;
    final DeviceDriver owner;


    SettlementSaver(DeviceDriver flowFullListener, SettlementInfo account, int state) {
        this.owner = flowFullListener;
        this.info = account;
        this.slot = state;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            TlvBuffer map = ByteUtils.newTlvBuffer();
            // The three text fields are put only when they are non-null and non-empty, so an
            // absent one leaves its tag out of the written buffer.
            if (this.info.szMsgID != null && !this.info.szMsgID.equals("")) {
                map.put(24352, this.info.szMsgID.getBytes("GBK"));
            }
            if (this.info.szProcCode != null && !this.info.szProcCode.equals("")) {
                map.put(24353, this.info.szProcCode.getBytes("GBK"));
            }
            if (this.info.szTransType != null && !this.info.szTransType.equals("")) {
                map.put(24354, this.info.szTransType.getBytes("GBK"));
            }
            // Numeric fields are always written as decimal text. For example, a szDebitNum of 15
            // becomes the bytes of "15", and a zero count becomes "0".
            map.put(24355, String.valueOf(this.info.szDebitNum).getBytes("GBK"));
            map.put(24356, String.valueOf(this.info.szDebitAmt).getBytes("GBK"));
            map.put(24357, String.valueOf(this.info.szCreditNum).getBytes("GBK"));
            map.put(24358, String.valueOf(this.info.szCreditAmt).getBytes("GBK"));
            map.put(24375, String.valueOf(this.info.offTransNum).getBytes("GBK"));
            map.put(24376, String.valueOf(this.info.offTransAmt).getBytes("GBK"));
            // These four use the platform default charset instead of GBK. String.valueOf of a
            // number gives only ASCII digits and a sign, so the bytes match GBK whenever the
            // default charset is ASCII-compatible.
            map.put(24385, String.valueOf(this.info.saleNum).getBytes());
            map.put(24386, String.valueOf(this.info.saleAmt).getBytes());
            map.put(24387, String.valueOf(this.info.transNum).getBytes());
            map.put(24388, String.valueOf(this.info.transAmt).getBytes());
            boolean result = this.owner.writeFieldValue(this.slot, 1, new String(map.encode(), "GBK"));
            if (result) {
                this.owner.mainThreadListener.onFinishSucc();
            } else {
                this.owner.mainThreadListener.onError(105, "保存结算信息发生异常");
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.owner.mainThreadListener.onError(105, "保存结算信息发生异常");
        }
    }
}
