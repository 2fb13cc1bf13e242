// Stand-in for the vendor's com.chinaums.umsswipe UMSSwipeBasic (China UMS swipe API, not served): its nested enums.
package com.chinaums.umsswipe.api;

public interface UMSSwipeBasic {

    enum PbocOption { GET_TRACK2, MSC_PAY, OFFLINE_INQUIRY_BALANCE, OFFLINE_INQUIRY_TRANSACTIONS, OFFLINE_PAY,
        ONLINE_CANCEL, ONLINE_CREDIT_FOR_LOAD, ONLINE_INQUIRY, ONLINE_OFFLINE_PAY, ONLINE_PAY }

    enum TransactionType { PAYMENT }

    enum CheckCardResult { BAD_SWIPE, ICC, MCR, NONE, NO_RESPONSE, PENDING_PROCESS, QPASS }

    enum ErrorCode { COMM_ERROR, INPUT_INVALID, INPUT_OUT_OF_RANGE, TIMEOUT, UNKNOWN }

    enum TransactionResult { APPROVED, CANCEL, DECLINED, OFFLINE_ACCEPTED, TERMINATED }

    enum PrintInfoResult { FAIL, NOT_SUPPORTED, NO_PAPER, OK }

    enum PINResult { BYPASS, CANCEL, ENTERED }

    enum UpgradeFirmwareInfo { FAILED, FINISHED, LOADING, STARTING }

    enum BatteryStatus { CRITICALLY_LOW, LOW }

    enum Operation { ADD, REMOVE, REMOVE_ALL }

    enum CardDataKey { PAN, cardSeqNum, encPIN, encTrack2Ex, icData, orderId, pbocKsn, pinKsn, reversalData, trackKsn }

    enum BalanceKey { Balance, PAN, Transactions }

    enum ReceiptKey {
        authData, cardholderName, deviceId, encTrack2Ex, expiryDate, maskedPAN, serviceCode, trackKsn;

        public String getKey() {
            return name();
        }
    }

    enum DeviceInfoKey {
        batteryLevel, bootLoaderVersion, firmwareVersion, hardwareVersion, isAIDLoaded, isCharging, isOldDevice,
        isRIDLoaded, isSupportedBluetooth, isSupportedIC, isSupportedLCD, isSupportedPINPad, isSupportedPrinter,
        isSupportedRFID, isSupportedTrack1, isSupportedTrack2, isSupportedTrack3, isUsbConnected, manufacturer, model;

        public String getKey() {
            return name();
        }
    }
}
