/*
 * Holds one trade entry as strings: waybill number, id, amount, date and time. The empty
 * constructor leaves all of them null.
 */
package com.cydezo.pos.view.model;

public class TradesItem {

    /**
     * 运单单号
     */
    public String orderno;

    /**
     * id
     */
    public String id;
    /**
     * 金額
     */
    public String amt;

    /**
     * 日期
     */
    public String date;

    /**
     * 时间
     */
    public String time;


    /**
     * Takes id before orderno, which is not the order the fields are declared in.
     */
    public TradesItem(String id, String orderno, String amt, String date, String time) {
        this.id = id;
        this.orderno = orderno;
        this.amt = amt;
        this.date = date;
        this.time = time;
    }

    public TradesItem() {
    }
}
