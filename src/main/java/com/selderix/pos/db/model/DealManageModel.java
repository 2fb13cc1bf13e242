/*
 * Plain holder for one record with three int fields (id, dealCode, status) and three text fields
 * (dealDesc, value, memo). Nothing is validated. The ints start at 0 and the strings at null until
 * their setters are called, so a status of 0 cannot be told apart from one never set.
 */
package com.selderix.pos.db.model;

public class DealManageModel {

    private int id;
    private int dealCode;
    private String dealDesc;
    private String value;
    private String memo;
    private int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDealCode() {
        return dealCode;
    }

    public void setDealCode(int dealCode) {
        this.dealCode = dealCode;
    }

    public String getDealDesc() {
        return dealDesc;
    }

    public void setDealDesc(String dealDesc) {
        this.dealDesc = dealDesc;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
