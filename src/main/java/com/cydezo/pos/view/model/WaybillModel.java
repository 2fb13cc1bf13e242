/*
 * Bundles a waybill header for payment as public strings so it can be serialized and passed around
 * whole: the waybill number and customer order number, the user, merchant and terminal ids, the
 * fund and freight amounts, the carrier, the salesman, the consignee and the card data. Fields
 * with a "" initializer start empty and the rest start null.
 */
package com.cydezo.pos.view.model;

import java.io.Serializable;

/**
 * 运单信息参数(表头)
 */
public class WaybillModel implements Serializable {
    /**
     * 运单号
     */
    public String sWayNumber;

    /**
     * 用户Id
     */
    public String UserNo;

    /**
     * 机构整理款
     */
    public String Agency_fund;

    /**
     * 终端号
     */
    public String CTermID;

    /**
     * 商户号
     */
    public String CMerchantID;

    /**
     * 中转运费
     */
    public String Transportation_expenses;

    /**
     * 平台流水号
     */
    public String Platform_serial_number;

    /**
     * 承运公司名称
     */
    public String CShopName;

    /**
     * 姓名1
     */
    public String string1 = "";

    /**
     * 姓名2
     */
    public String string2 = "";

    /**
     * 姓名3
     */
    public String string3 = "";

    /**
     * 姓名4
     */
    public String string4 = "";

    /**
     * 备注
     */
    public String Notes;

    /**
     * 业务员
     */
    public String ShopID;

    /**
     * 业务员姓名
     */
    public String ShopName;

    /**
     * 客户单号
     */
    public String ShopOrderNo;

    /**用户姓名
     * 省份,市区,县乡,收货人
     */
    public String Consignee;

    /**
     * 银行卡号
     */
    public String pan = "";

    /**
     * 出发地
     */
    public String rrn = "";

    /**
     * Starts empty, like pan and rrn, rather than null.
     */
    public String time = "";

    public String Money;



    public String ConsigneePhoneNum;

    public WaybillModel() {
    }

    /**
     * Fills sixteen fields in one call. string1, string2, pan, rrn, time and Money are not
     * parameters and keep their defaults, so Money stays null until it is assigned. CShopName
     * follows shopOrderNo in the argument order, not in the field order.
     */
    public WaybillModel(String sWayNumber, String userNo, String agency_fund, String CTermID, String CMerchantID, String transportation_expenses, String platform_serial_number, String notes, String shopID, String shopName, String shopOrderNo, String CShopName, String consignee, String consigneePhoneNum, String string3, String string4) {
        this.sWayNumber = sWayNumber;
        UserNo = userNo;
        Agency_fund = agency_fund;
        this.CTermID = CTermID;
        this.CMerchantID = CMerchantID;
        Transportation_expenses = transportation_expenses;
        Platform_serial_number = platform_serial_number;

        Notes = notes;
        ShopID = shopID;
        ShopName = shopName;
        ShopOrderNo = shopOrderNo;
        this.CShopName = CShopName;
        Consignee = consignee;
        ConsigneePhoneNum = consigneePhoneNum;
        this.string3 = string3;
        this.string4 = string4;
    }
}
