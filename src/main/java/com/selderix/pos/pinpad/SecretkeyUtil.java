/*
 * Declares an empty class with no fields or methods.
 */
package com.selderix.pos.pinpad;

public class SecretkeyUtil {
}
