/*
 * Carries one transaction log entry as fourteen String fields, from the index and type through
 * trace, reference and amount to three remarks and the two 8583 fields. It implements Serializable
 * so it can travel inside PosInputDatas, which ToActivity puts into an Intent extra. Every field
 * is text, including indexID and amt, so sorting or arithmetic needs an explicit conversion by the
 * caller.
 */
package com.selderix.pos.db.model;

import java.io.Serializable;

/**
 * Java serialization writes every field. Any field added later must itself be serializable or
 * marked transient; otherwise writing a PosInputDatas that holds this object throws
 * NotSerializableException.
 */
public class TranslogModel implements Serializable {

    private String indexID;
    private String transType;
    private String transStatus;
    private String upToUMP;
    private String traceNo;
    private String referenceNO;
    private String sqmNO;
    private String amt;
    private String date;
    private String remark1;
    private String remark2;
    private String remark3;
    /**
     * s8583Send and s8583Receive are plain Strings as well. Whatever encoding the caller uses for
     * their content must be applied before setting and undone after reading.
     */
    private String s8583Send;
    private String s8583Receive;

    public String getIndexID() {
        return indexID;
    }

    public void setIndexID(String indexID) {
        this.indexID = indexID;
    }

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public String getTransStatus() {
        return transStatus;
    }

    public void setTransStatus(String transStatus) {
        this.transStatus = transStatus;
    }

    public String getUpToUMP() {
        return upToUMP;
    }

    public void setUpToUMP(String upToUMP) {
        this.upToUMP = upToUMP;
    }

    public String getTraceNo() {
        return traceNo;
    }

    public void setTraceNo(String traceNo) {
        this.traceNo = traceNo;
    }

    public String getReferenceNO() {
        return referenceNO;
    }

    public void setReferenceNO(String referenceNO) {
        this.referenceNO = referenceNO;
    }

    public String getSqmNO() {
        return sqmNO;
    }

    public void setSqmNO(String sqmNO) {
        this.sqmNO = sqmNO;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getRemark1() {
        return remark1;
    }

    public void setRemark1(String remark1) {
        this.remark1 = remark1;
    }

    public String getRemark2() {
        return remark2;
    }

    public void setRemark2(String remark2) {
        this.remark2 = remark2;
    }

    public String getRemark3() {
        return remark3;
    }

    public void setRemark3(String remark3) {
        this.remark3 = remark3;
    }

    public String getS8583Send() {
        return s8583Send;
    }

    public void setS8583Send(String s8583Send) {
        this.s8583Send = s8583Send;
    }

    public String getS8583Receive() {
        return s8583Receive;
    }

    public void setS8583Receive(String s8583Receive) {
        this.s8583Receive = s8583Receive;
    }
}
