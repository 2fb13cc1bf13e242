/*
 * Carries a transaction result: a numeric code and message, an amount, and text details such as
 * batchNum, referCode, auchCode, sTermId and the memo slots. Every field is private, with a getter
 * and setter that store and return the value unchanged, with no checks, conversion or derived
 * state. Serializable lets the whole object be written by Java serialization, which works because
 * every field is a String, int or float.
 */
package com.selderix.pos.model;

import java.io.Serializable;

public class PosResult implements Serializable {
    /**
     * Defaults to 0 until set; this class gives no code value a fixed meaning, so 0 cannot be told
     * apart from unset here.
     */
    private int resultCode;
    private String resultMsg;
    /**
     * Defaults to 0.0f; the getter returns exactly what was set, with no rounding or unit
     * conversion.
     */
    private float transAmount;
    private String carNum;
    private String batchNum;
    private String certNum;
    private String referCode;
    private String auchCode;
    private String reference;
    private String lipDate;
    private String showCarNo;
    private String sUnitChnName;
    private String sUnitNum;
    private String sTermId;
    private String szEntryMode;
    private String szExpDate;
    /**
     * Like the other String fields, this stays null until its setter runs.
     */
    private String wayNumber;
    public String getWayNumber() {
        return wayNumber;
    }

    public void setWayNumber(String wayNumber) {
        this.wayNumber = wayNumber;
    }


    public String getIcMsg() {
        return icMsg;
    }

    public void setIcMsg(String icMsg) {
        this.icMsg = icMsg;
    }

    /**
     * Declared after its accessors; Java resolves fields anywhere in the class body, so the
     * placement changes nothing.
     */
    private String icMsg;


    public String getsTermId() {
        return sTermId;
    }

    public void setsTermId(String sTermId) {
        this.sTermId = sTermId;
    }

    public String getsUnitNum() {
        return sUnitNum;
    }

    public void setsUnitNum(String sUnitNum) {
        this.sUnitNum = sUnitNum;
    }

    /**
     * time and preferential are plain text holders; nothing here formats or parses them.
     */
    private String time;
    private String preferential;

    public String getTac() {
        return tac;
    }

    public void setTac(String tac) {
        this.tac = tac;
    }

    private String tac;


    /**
     * memo1 to memo5 are free text slots that this class gives no meaning to, and each is null
     * until set.
     */
    private String memo1;
    private String memo2;
    private String memo3;
    private String memo4;
    private String memo5;


    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }


    public String getPreferential() {
        return preferential;
    }

    public void setPreferential(String preferential) {
        this.preferential = preferential;
    }


    public String getMemo1() {
        return memo1;
    }

    public void setMemo1(String memo1) {
        this.memo1 = memo1;
    }

    public String getMemo2() {
        return memo2;
    }

    public void setMemo2(String memo2) {
        this.memo2 = memo2;
    }

    public String getMemo3() {
        return memo3;
    }

    public void setMemo3(String memo3) {
        this.memo3 = memo3;
    }

    public String getMemo4() {
        return memo4;
    }

    public void setMemo4(String memo4) {
        this.memo4 = memo4;
    }

    public String getMemo5() {
        return memo5;
    }

    public void setMemo5(String memo5) {
        this.memo5 = memo5;
    }


    public String getSignPath() {
        return signPath;
    }

    public void setSignPath(String signPath) {
        this.signPath = signPath;
    }

    /**
     * Holds a path only as a String; nothing here checks that it exists.
     */
    private String signPath;

    public String getSzEntryMode() {
        return szEntryMode;
    }

    public void setSzEntryMode(String szEntryMode) {
        this.szEntryMode = szEntryMode;
    }

    public String getSzExpDate() {
        return szExpDate;
    }

    public void setSzExpDate(String szExpDate) {
        this.szExpDate = szExpDate;
    }

    public String getsUnitChnName() {
        return sUnitChnName;
    }

    public void setsUnitChnName(String sUnitChnName) {
        this.sUnitChnName = sUnitChnName;
    }

    public String getShowCarNo() {
        return showCarNo;
    }

    public void setShowCarNo(String showCarNo) {
        this.showCarNo = showCarNo;
    }

    public String getLipDate() {
        return lipDate;
    }

    public void setLipDate(String lipDate) {
        this.lipDate = lipDate;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getAuchCode() {
        return auchCode;
    }

    public void setAuchCode(String auchCode) {
        this.auchCode = auchCode;
    }

    public String getReferCode() {
        return referCode;
    }

    public void setReferCode(String referCode) {
        this.referCode = referCode;
    }

    public String getCertNum() {
        return certNum;
    }

    public void setCertNum(String certNum) {
        this.certNum = certNum;
    }

    public String getBatchNum() {
        return batchNum;
    }

    public void setBatchNum(String batchNum) {
        this.batchNum = batchNum;
    }


    public String getCarNum() {
        return carNum;
    }


    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }


    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public float getTransAmount() {
        return transAmount;
    }

    public void setTransAmount(float transAmount) {
        this.transAmount = transAmount;
    }


}
