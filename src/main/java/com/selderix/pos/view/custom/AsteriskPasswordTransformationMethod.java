/*
 * Shows every character of a password field as '*'. The transformed text keeps the source length,
 * so cursor and selection positions still match the real text.
 */
package com.selderix.pos.view.custom;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * 密码以星号显示
 */
public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        // Wraps the source rather than copying it, so later edits show at once with the same
        // length.
        return new AsteriskCharSequence(source);
    }

    private static class AsteriskCharSequence implements CharSequence {
        private final CharSequence source;

        AsteriskCharSequence(CharSequence source) {
            this.source = source;
        }

        @Override
        public int length() {
            return source.length();
        }

        @Override
        public char charAt(int index) {
            return '*';
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            // Keeps the masking on sub-ranges, so partial reads also return stars.
            return new AsteriskCharSequence(source.subSequence(start, end));
        }

        @Override
        public String toString() {
            // Built from stars alone, so converting the shown text to a String never gives the
            // real characters.
            char[] stars = new char[length()];
            java.util.Arrays.fill(stars, '*');
            return new String(stars);
        }
    }
}
