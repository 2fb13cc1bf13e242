/*
 * One CARBIN table row as TmsCardBin.select builds it. IndexID is read as an int, while LEN, FLAG
 * and CARNUMBER stay text exactly as stored, so any numeric use of len is up to the caller.
 */
package com.selderix.pos.db.model;

public class CARBIN {

    private int indexID;
    private String len;
    private String flag;
    private String carNumber;

    public int getIndexID() {
        return indexID;
    }

    public void setIndexID(int indexID) {
        this.indexID = indexID;
    }

    public String getLen() {
        return len;
    }

    public void setLen(String len) {
        this.len = len;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }
}
