/*
 * Holds one settings record as plain mutable fields: an index number, merId, termId, and the TPDU,
 * IP and port used for the waybill link. The setters store values unchecked, and toString renders
 * the whole record as text.
 */
package com.cydezo.pos.view.utils.parser;

public class Setting {
    private int indexId;
    private String merId;
    private String termId;
    private String wayBillTPDU;
    private String wayBillIP;
    /**
     * Kept as a String, so any text, including null or a non-numeric value, is accepted as the
     * port.
     */
    private String wayBillPort;

    public int getIndexId() {
        return indexId;
    }

    public void setIndexId(int indexId) {
        this.indexId = indexId;
    }

    public String getTermId() {
        return termId;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public String getMerId() {
        return merId;
    }

    public void setMerId(String merId) {
        this.merId = merId;
    }

    public String getWayBillTPDU() {
        return wayBillTPDU;
    }

    public void setWayBillTPDU(String wayBillTPDU) {
        this.wayBillTPDU = wayBillTPDU;
    }

    public String getWayBillIP() {
        return wayBillIP;
    }

    public void setWayBillIP(String wayBillIP) {
        this.wayBillIP = wayBillIP;
    }

    public String getWayBillPort() {
        return wayBillPort;
    }

    public void setWayBillPort(String wayBillPort) {
        this.wayBillPort = wayBillPort;
    }
    @Override
    public String toString() {

        // Quotes each String field but not indexId, so indexId 3 with merId "M1" begins
        // setting{indexId:3,merId:'M1'; a null field prints as 'null'.
        return "setting{"+
                "indexId:"+indexId+
                ",merId:'"+merId+'\''+
                ",termId:'"+termId+'\''+
                ",wayBillTPDU:'"+wayBillTPDU+'\''+
                ",wayBillIP:'"+wayBillIP+'\''+
                ",wayBillPort:'"+wayBillPort+'\'';
    }
}
