/*
 * Mutable holder for one card transaction's parameters and results, passed between steps with
 * plain getters and setters.
 */
package com.selderix.pos.view;

/*
 * 功能：交易信息
 */
public class TransInfo {
    /**交易类型*/
    int transType;
    /**密钥索引*/
    int mkIndex;
    /**是否输入密码*/
    boolean  hasPwd;
    long timeOut;// 读卡超时时间
    int cardType ;//卡类型
    String amount ;
    int transStaus;//交易结果
    /**
     * The byte arrays in these fields are stored and returned by reference, so a caller that
     * changes an array also changes what this object holds.
     */
    byte[] respField38;//38域
    byte[] respField39;//39域
    byte[] respField55;//55域
    String pwd;//密码
    public void setCardType(int cardType) {
        this.cardType = cardType;
    }
    public int getCardType() {
        return cardType;
    }

    /**
     * All fields keep Java defaults until set: zero, false or null, so amount and pwd stay null
     * and the response arrays stay absent.
     */
    public TransInfo(){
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
    public boolean isHasPwd() {
        return hasPwd;
    }
    public void setMkIndex(int mkIndex) {
        this.mkIndex = mkIndex;
    }
    public int getMkIndex() {
        return mkIndex;
    }
    
    public void setRespField38(byte[] field38) {
        this.respField38 = field38;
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
