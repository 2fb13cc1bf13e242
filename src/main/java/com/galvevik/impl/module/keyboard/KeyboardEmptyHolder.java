/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.galvevik.impl.module.keyboard;

class KeyboardEmptyHolder {

}
