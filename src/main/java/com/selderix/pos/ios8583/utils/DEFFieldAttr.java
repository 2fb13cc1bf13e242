package com.selderix.pos.ios8583.utils;

/**
 * IOS8583域属性
 *
 */
public class DEFFieldAttr {
    public int DataType;// 数据类型
    public int DataAttr;// 数据属性
    public int DataMaxLen;// 数据最大长度

}
