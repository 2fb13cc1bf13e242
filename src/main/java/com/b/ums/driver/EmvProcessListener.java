/*
 * Handles the two outcomes of an IC card EMV run. When the card asks to go online, it gathers the
 * card data into the driver's resultParams and then starts PIN entry, passing the PAN itself
 * rather than the masked one. When the run finishes, it clears icTransactionActive and posts a
 * decline, a balance reply or an offline acceptance.
 */
package com.b.ums.driver;

import com.b.device.module.common.emv.EmvListener;
import com.b.device.module.common.emv.EmvResult;
import com.b.device.module.common.emv.EmvTransaction;
import com.b.device.module.common.pin.PinAccountType;
import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeBasic.BalanceKey;
import com.chinaums.umsswipe.api.UMSSwipeBasic.CardDataKey;

import java.util.Hashtable;

/**
 * IC卡交易过程的监听：联机时先输密码，脱机时给出结果
 */
class EmvProcessListener implements EmvListener {
    final Me30Driver driver;

    EmvProcessListener(final Me30Driver me30Driver) {
        this.driver = me30Driver;
    }

    @Override
    public void onRequestOnline(final EmvTransaction transaction, final EmvResult result) {
        // ksn must be at least 36 characters long: pbocKsn takes characters 0 to 15 and trackKsn
        // 20 to 35, and a shorter string throws StringIndexOutOfBoundsException below.
        final String ksn = this.driver.bytesToString(result.getKsnData());
        final Hashtable params = new Hashtable();
        params.put(CardDataKey.PAN.toString(), this.driver.maskPan(result.getPan()));
        params.put(CardDataKey.cardSeqNum.toString(), result.getCardSequenceNumber());
        params.put(CardDataKey.icData.toString(), this.driver.bytesToString(result.getIcData()));
        params.put(CardDataKey.encTrack2Ex.toString(), this.driver.bytesToString(result.getEncryptedTrack2()));
        params.put(CardDataKey.pbocKsn.toString(), ksn.substring(0, 16));
        params.put(CardDataKey.trackKsn.toString(), ksn.substring(20, 36));
        params.put(CardDataKey.orderId.toString(), this.driver.orderId);
        // Only the first four characters of the expiry date are kept; a shorter date throws.
        params.put("cardExpiredDate", result.getExpiryDate().substring(0, 4));
        this.driver.resultParams = params;
        this.driver.startIcPinInput(PinAccountType.USE_ACCOUNT, result.getPan());
    }

    @Override
    public void onFinished(final EmvTransaction transaction, final EmvResult result) {
        // Cleared first, so OnlineResultTask, which runs secondIssuance only while this flag is
        // true, skips a transaction that has already ended.
        this.driver.icTransactionActive = false;
        final int code = result.getResultCode();
        // Result codes 0 and 1 both count as success; any other code, for example 254, posts
        // DECLINED with errCode "254".
        if (code != 0 && code != 1) {
            final Hashtable hashtable = new Hashtable();
            hashtable.put("errCode", String.valueOf(code));
            hashtable.put("errInfo", "交易拒绝");
            this.driver.postTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, hashtable);
        } else if (UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_BALANCE.equals(this.driver.pbocOption)) {
            final Hashtable hashtable = new Hashtable();
            hashtable.put(BalanceKey.Balance.toString(), result.getBalance());
            hashtable.put(BalanceKey.PAN.toString(), this.driver.maskPan(result.getPan()));
            this.driver.postQueryResult(hashtable);
        } else {
            this.driver.reportOfflineAccepted(result, this.driver.transactionRemark);
        }
    }
}
