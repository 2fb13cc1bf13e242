/*
 * Bundles the inputs of one transaction so they can move from screen to screen and on to the
 * transaction task. ToActivity stores it in an Intent under the key "posInputDatas". Because it
 * goes in as Serializable, the next screen receives a copy rather than the same object, so changes
 * made there must be passed back explicitly. Every String field starts as "" rather than null, so
 * its getter returns an empty string until set. The two ints start at 0 and translogModel starts
 * at null.
 */
package com.selderix.pos.model;

import com.selderix.pos.db.model.TranslogModel;

import java.io.Serializable;

/**
 * 交易输入数据: 各交易画面与交易任务之间传递
 */
public class PosInputDatas implements Serializable {

    /**
     * iTransNo and swipedMode default to 0, which cannot be told apart from an explicit 0. Set
     * both before handing the object on.
     */
    private int iTransNo;
    private int swipedMode;
    /**
     * The empty-string defaults let callers test length() or concatenate without null checks.
     * Setters do not check their argument, so passing null removes that guarantee for that field.
     */
    private String sWayNumber = "";
    private String amt = "";
    private String userNo = "";
    private String pan = "";
    private String pzNumber = "";
    private String szPINData = "";
    private String yhTransNo = "";
    private String track2 = "";
    private String track3 = "";
    private String szExpDate = "";
    private String refString = "";
    private String nodeID = "";
    private String file55 = "";
    private String qianMing = "";
    private String oilMass = "";
    private String mileage = "";
    private String date = "";
    private String install = "";
    private String stageTime = "";
    /**
     * This is the only field with no default: it stays null until a screen attaches a log entry.
     * Because TranslogModel is Serializable, it is written along with the rest of the object when
     * it goes into an Intent.
     */
    private TranslogModel translogModel;

    public int getiTransNo() {
        return iTransNo;
    }

    public void setiTransNo(int iTransNo) {
        this.iTransNo = iTransNo;
    }

    public int getSwipedMode() {
        return swipedMode;
    }

    public void setSwipedMode(int swipedMode) {
        this.swipedMode = swipedMode;
    }

    public String getsWayNumber() {
        return sWayNumber;
    }

    public void setsWayNumber(String sWayNumber) {
        this.sWayNumber = sWayNumber;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public String getPzNumber() {
        return pzNumber;
    }

    public void setPzNumber(String pzNumber) {
        this.pzNumber = pzNumber;
    }

    public String getSzPINData() {
        return szPINData;
    }

    public void setSzPINData(String szPINData) {
        this.szPINData = szPINData;
    }

    public String getYhTransNo() {
        return yhTransNo;
    }

    public void setYhTransNo(String yhTransNo) {
        this.yhTransNo = yhTransNo;
    }

    public String getTrack2() {
        return track2;
    }

    public void setTrack2(String track2) {
        this.track2 = track2;
    }

    public String getTrack3() {
        return track3;
    }

    public void setTrack3(String track3) {
        this.track3 = track3;
    }

    public String getSzExpDate() {
        return szExpDate;
    }

    public void setSzExpDate(String szExpDate) {
        this.szExpDate = szExpDate;
    }

    public String getRefString() {
        return refString;
    }

    public void setRefString(String refString) {
        this.refString = refString;
    }

    public String getNodeID() {
        return nodeID;
    }

    public void setNodeID(String nodeID) {
        this.nodeID = nodeID;
    }

    public String getFile55() {
        return file55;
    }

    public void setFile55(String file55) {
        this.file55 = file55;
    }

    public String getQianMing() {
        return qianMing;
    }

    public void setQianMing(String qianMing) {
        this.qianMing = qianMing;
    }

    public String getOilMass() {
        return oilMass;
    }

    public void setOilMass(String oilMass) {
        this.oilMass = oilMass;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getInstall() {
        return install;
    }

    public void setInstall(String install) {
        this.install = install;
    }

    public String getStageTime() {
        return stageTime;
    }

    public void setStageTime(String stageTime) {
        this.stageTime = stageTime;
    }

    /**
     * Returns the live reference, so edits to the returned entry change what this object carries
     * the next time it is serialized.
     */
    public TranslogModel getTranslogModel() {
        return translogModel;
    }

    public void setTranslogModel(TranslogModel translogModel) {
        this.translogModel = translogModel;
    }
}
