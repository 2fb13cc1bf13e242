/*
 * Keeps the pin pad key type codes as shared static bytes that any code can reassign.
 */
package com.selderix.pos.pinpad;

public class PinPadKeyModel {


    public static byte _TLK = 5;
    public static byte _MASTKEY = 4;
    public static byte _PINKEY = 2;// PIN KEY
    public static byte _ENCRPTKEY = 1;// data encrpt key.
    public static byte _MACKEY = 3;// mac key;

    /**
     * Restores every key code to its initial value, undoing any earlier reassignment.
     */
    public void setValues1() {
        _TLK = 5;
        _MASTKEY = 4;
        _PINKEY = 2;
        _ENCRPTKEY = 1;
        _MACKEY = 3;

    }
}
