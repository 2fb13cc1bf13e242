package com.selderix.pos.pinpad.manage;

//密码键盘管理
public class PinPadManage {
}
