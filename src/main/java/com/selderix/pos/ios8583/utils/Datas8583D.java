/*
 * Declares an empty public class with no fields or methods.
 */
package com.selderix.pos.ios8583.utils;

public class Datas8583D {
}
