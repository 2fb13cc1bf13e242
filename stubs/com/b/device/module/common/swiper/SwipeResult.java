// Stand-in for the vendor's com.b.device SwipeResult (ME30 device SDK, not served): the tracks read, track 2 encrypted.
package com.b.device.module.common.swiper;

public class SwipeResult {
    private final SwipeStatus status;
    private final Account account;
    private final byte[] encryptedTrack2;
    private final byte[] expiryAndServiceCode;
    private final byte[] cardholderData;
    private final String ksn;

    public SwipeResult(SwipeStatus status, String maskedAccount, byte[] encryptedTrack2, byte[] expiryAndServiceCode,
                       byte[] cardholderData, String ksn) {
        this.status = status;
        this.account = new Account(maskedAccount);
        this.encryptedTrack2 = encryptedTrack2;
        this.expiryAndServiceCode = expiryAndServiceCode;
        this.cardholderData = cardholderData;
        this.ksn = ksn;
    }

    public SwipeStatus getStatus() { return status; }
    public Account getAccount() { return account; }
    public byte[] getEncryptedTrack2() { return encryptedTrack2; }
    public byte[] getExpiryAndServiceCode() { return expiryAndServiceCode; }
    public byte[] getCardholderData() { return cardholderData; }
    public String getKsn() { return ksn; }

    public static class Account {
        private final String maskedAccount;

        Account(String maskedAccount) {
            this.maskedAccount = maskedAccount;
        }

        public String getMaskedAccount() {
            return maskedAccount;
        }
    }
}
