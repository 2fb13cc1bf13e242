/*
 * Finishes a transaction with the host's answer. For an active IC transaction, the card's second
 * issuance decides approval and supplies fresh icData; otherwise the host's respCode decides
 * alone. The pending reversal is cleared when card and host agree, and the result goes to the app,
 * with errCode on a decline.
 */
package com.b.ums.driver;

import com.b.device.module.common.emv.EmvResult;
import com.b.device.util.ByteUtils;
import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeBasic.CardDataKey;

import java.util.Hashtable;

/**
 * 联机结果：IC卡做第二次生成应用密文；卡片与主机结论一致时清除冲正
 */
class OnlineResultTask implements Runnable {
    final Me30Driver driver;
    /** The host's answer: "respCode" ("00" approves) and, for IC cards, the issuer's field 55 under icData. */
    final Hashtable onlineResult;

    OnlineResultTask(final Me30Driver me30Driver, final Hashtable hashtable) {
        this.driver = me30Driver;
        this.onlineResult = hashtable;
    }

    @Override
    public void run() {
        if (!this.driver.isDeviceConnected()) {
            this.driver.notifyDisconnected();
            return;
        }
        final String respCode = (String) this.onlineResult.get("respCode");
        final boolean hostApproved = "00".equals(respCode);
        boolean approved = hostApproved;
        final Hashtable hashtable = new Hashtable();
        try {
            if (this.driver.icTransactionActive && this.driver.emvProcess != null) {
                // Dropped before secondIssuance, so a second host answer for the same card takes
                // the non-IC path.
                this.driver.icTransactionActive = false;
                final String issuerData = (String) this.onlineResult.get(CardDataKey.icData.toString());
                final EmvResult result = this.driver.emvProcess.secondIssuance(hostApproved,
                        issuerData == null ? new byte[0] : ByteUtils.hexToBytes(issuerData));
                approved = result.getResultCode() == 0;
                hashtable.put(CardDataKey.icData.toString(), this.driver.bytesToString(result.getIcData()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.driver.postError(UMSSwipeBasic.ErrorCode.COMM_ERROR, "联机结果处理失败");
            // No result is posted and clearReversal is skipped, so the reversal stays pending for
            // the next payment to report.
            return;
        }
        // Host "00" with the card declining keeps the reversal and posts DECLINED with errCode
        // "00"; host "05" with the card declining clears it; swiped cards always agree, so their
        // reversal is always cleared.
        if (approved == hostApproved) {
            this.driver.clearReversal();
        }
        if (!approved) {
            hashtable.put("errCode", respCode == null ? "" : respCode);
        }
        this.driver.postTransactionResult(approved ? UMSSwipeBasic.TransactionResult.APPROVED
                : UMSSwipeBasic.TransactionResult.DECLINED, hashtable);
    }
}
