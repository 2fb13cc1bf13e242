package com.selderix.pos.model;

/**
 * 打印回调(PrintCallBack2)的结果
 */
public class CallBackResult {
}
