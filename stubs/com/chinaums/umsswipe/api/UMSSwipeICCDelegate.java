// Stand-in for the vendor's com.chinaums.umsswipe UMSSwipeICCDelegate (China UMS swipe API, not served): the app's callbacks.
package com.chinaums.umsswipe.api;

import java.util.ArrayList;
import java.util.Hashtable;

public interface UMSSwipeICCDelegate extends UMSSwipeBasicDelegate {
    void onDeviceConnected();
    void onDeviceDisconnected();
    void onNoDeviceDetected();
    void onBatteryLow(UMSSwipeBasic.BatteryStatus batteryStatus);
    void onEmvStart();
    void onEmvEnd();
    void onReturnMessage(String message);
    void onError(UMSSwipeBasic.ErrorCode errorCode, String message);
    void onReturnCheckCardResult(UMSSwipeBasic.CheckCardResult result, Hashtable cardData);
    void onReturnPinResult(UMSSwipeBasic.PINResult result, String ksn, String pinBlock);
    void onRequestOnlineProcess(Hashtable cardData);
    void onReturnTransactionResult(UMSSwipeBasic.TransactionResult result, Hashtable data);
    void onReturnPAN(String pan);
    void onReturnKsn(Hashtable ksn);
    void onReturnDeviceInfo(Hashtable deviceInfo);
    void onReturnOfflineInquiry(Hashtable result);
    void onReturnGetOfflineTransactionInfoResult(Hashtable transaction);
    void onReturnGetOfflineTransactionsResult(int count, ArrayList transactions);
    void onReturnApduResult(boolean success, String apdu, int length);
    void onReturnPowerOnIccResult(boolean success, String ksn, String atr, int atrLength);
    void onReturnPowerOffIccResult(boolean success);
    void onReturnCheckDeviceResult(boolean connected);
    void onReturnUpdateAIDResult(boolean success);
    void onReturnUpdateRIDResult(boolean success);
    void onReturnAuthenticateDeviceResult(String result, String message);
    void onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult result);
    void onReturnUpgradeFirmwareProgress(UMSSwipeBasic.UpgradeFirmwareInfo info, String progress);
}
