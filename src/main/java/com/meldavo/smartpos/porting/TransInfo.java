/*
 * Holds the parameters and results of one transaction as a mutable bean: each setter stores its
 * argument unchanged, and each getter returns the stored value. Nothing is validated, so a field
 * stays 0, false or null until it is set. The fields are package-private, so same-package code can
 * bypass the accessors.
 */
package com.meldavo.smartpos.porting;

public class TransInfo {

    /**
     * 卡类型
     */
    int cardType;
    /**
     * 超时时间
     */
    long timeOut;
    /**
     * 交易类型
     */
    int transType;

    /**
     * 是否需要密码
     */
    boolean hasPwd;

    /**
     * 密码
     */
    String pwd;
    /**
     * MK 序号
     */
    int mkIndex;
    /**
     * 返回的域
     */
    byte[] respField38, respField39, respField55;
    /**
     * 金额
     */
    String amount;
    /**
     * 交易状态
     */
    int transStaus;

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public int getCardType() {
        return cardType;
    }

    public void setTimeOut(long timeOut) {
        this.timeOut = timeOut;
    }

    public long getTimeOut() {
        return timeOut;
    }

    public void setTransType(int transType) {
        this.transType = transType;
    }

    public int getTransType() {
        return transType;
    }

    public void setHasPwd(boolean hasPwd) {
        this.hasPwd = hasPwd;
    }

    /**
     * Returns only the flag; it never looks at pwd, so a stored password and a false flag can
     * exist together.
     */
    public boolean isHasPwd() {
        return hasPwd;
    }

    public void setMkIndex(int mkIndex) {
        this.mkIndex = mkIndex;
    }

    public int getMkIndex() {
        return mkIndex;
    }

    /**
     * Keeps the caller's array itself, not a copy, so later writes to it show through
     * getRespField38; fields 39 and 55 behave the same way.
     */
    public void setRespField38(byte[] respField38) {
        this.respField38 = respField38;
    }

    public byte[] getRespField38() {
        return respField38;
    }

    public void setRespField39(byte[] respField39) {
        this.respField39 = respField39;
    }

    public byte[] getRespField39() {
        return respField39;
    }

    public void setRespField55(byte[] respField55) {
        this.respField55 = respField55;
    }

    public byte[] getRespField55() {
        return respField55;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * Stores the amount as text with no parsing or format check, so any string, including null, is
     * accepted.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getTransStaus() {
        return transStaus;
    }

    public void setTransStaus(int transStaus) {
        this.transStaus = transStaus;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
