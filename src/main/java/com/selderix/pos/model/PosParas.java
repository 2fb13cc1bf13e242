/*
 * Holds a terminal's EMV parameter set as public String fields that other code reads and writes
 * directly. The constructor calls cleardatas, which sets every field to the empty string, so a new
 * or reset instance never holds null. Calling cleardatas again lets an instance be reused.
 */
package com.selderix.pos.model;

/*参数类*/
public class PosParas
{
    /**
     * Even the b-prefixed yes/no options are Strings, so an empty string means unset, and any
     * other meaning is up to the code that fills them.
     */
    public String
            TermCap, bCommonCharset, bPSE, AdditionalTermCap, TransCurrCode, IFDSerialNum,
            TermCountryCode, bCAPKFailOperAction, bCAPKChecksum, cEntryModeUsingMagStripe,
            bBypassPIN, bFailCVM, bTRMBaseOnAIP, bTerminalActionCodes, bDefActCodesBefore1stGenAC, bDefActCodesAfter1stGenAC,
            bForceOnline, bForceAccept, bIISVoiceReferal, bCardVoiceReferal, TermID, TermType, bIPKCValidtionCheck, TransCurrExp,
            bPartialAID, bValocityCheck, bPreferedOrder, bCardHolderConfirm, bRandomTransSelect, bExceptionFile, bAccountSelect, bAmountBeforeCVM, bLimitFloorCheck
            , bBatchDataCapture, bMultiLanguage, bDefaultTDOL, bAdvices, bTransLog, bContainDefaultDDOL,bGetDataForPINCounter;

    public PosParas()
    {
        // Clearing here means no field starts as null, so string calls on a fresh instance do not
        // throw NullPointerException.
        cleardatas();
    }

    /*清除PosParas数据*/
    public void cleardatas()
    {
        TermCap = "";
        AdditionalTermCap = "";
        IFDSerialNum = "";
        TermCountryCode = "";
        TermID = "";
        TermType = "";
        TransCurrCode = "";
        TransCurrExp = "";
        bPSE = "";
        bCardHolderConfirm = "";
        // 设置内置参数
        bPreferedOrder = "";
        bPartialAID = "";
        bMultiLanguage = "";
        //设置其它参数
        bCommonCharset = "";
        bIPKCValidtionCheck = "";
        bContainDefaultDDOL="";
        bCAPKFailOperAction = "";
        bCAPKChecksum = "";
        bBypassPIN = "";
        bGetDataForPINCounter="";
        bFailCVM = "";
        bAmountBeforeCVM = "";
        bLimitFloorCheck = "";
        bRandomTransSelect = "";
        bValocityCheck = "";
        bTransLog = "";
        bExceptionFile = "";

        // 设置终端EMV参数
        bTRMBaseOnAIP = "";
        bTerminalActionCodes = "";
        bDefActCodesBefore1stGenAC = "";
        bDefActCodesAfter1stGenAC = "";
        bForceOnline = "";
        bForceAccept = "";
        bAdvices = "";
        bIISVoiceReferal = "";
        bCardVoiceReferal = "";

        bBatchDataCapture="";
        bDefaultTDOL = "";
        cEntryModeUsingMagStripe="";
        bAccountSelect = "";
    }

}
