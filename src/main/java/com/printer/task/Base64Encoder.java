/*
 * Encodes bytes three at a time into four alphabet characters, written into a caller-supplied
 * array from op, which advances as it goes; the array must have room for the characters, the
 * padding and the newlines.
 */
package com.printer.task;

/**
 * Base64 编码器：标准或 URL 安全字母表，带填充；不设 DONT_BREAK_LINES 时每 76 个字符（57 字节）换行，末行也以换行结束
 */
class Base64Encoder {
    static final String STANDARD = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    static final String URL_SAFE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";

    final String alphabet;
    final boolean doPadding;
    final boolean doNewline;
    final boolean doCr;
    byte[] output;
    int op;

    Base64Encoder(int flags, byte[] output) {
        this.alphabet = (flags & Base64Util.URL_SAFE) != 0 ? URL_SAFE : STANDARD;
        this.doPadding = true;
        this.doNewline = (flags & Base64Util.DONT_BREAK_LINES) == 0;
        this.doCr = false;
        this.output = output;
    }

    /** Encodes the whole input into output from op on. */
    boolean process(byte[] input, int offset, int len, boolean finish) {
        int lineBytes = 0;
        for (int i = offset; i < offset + len; i += 3) {
            int n = Math.min(3, offset + len - i);
            // The missing bytes of a short last group count as zero, so the 24-bit value is always
            // complete.
            int v = (input[i] & 0xFF) << 16 | (n > 1 ? (input[i + 1] & 0xFF) << 8 : 0) | (n > 2 ? input[i + 2] & 0xFF : 0);
            for (int j = 0; j < 4; j++) {
                // A group of n bytes yields n+1 characters. For n=1 two characters are followed by
                // "==", and for n=2 three characters are followed by "=".
                if (j <= n) {
                    output[op++] = (byte) alphabet.charAt((v >> (18 - 6 * j)) & 0x3F);
                } else if (doPadding) {
                    output[op++] = '=';
                }
            }
            lineBytes += n;
            // 57 is a multiple of 3, so the count hits it exactly after 19 full groups, or 76
            // characters. Empty input runs no group and writes no newline.
            if (doNewline && (lineBytes == 57 || i + 3 >= offset + len)) {
                if (doCr) {
                    output[op++] = '\r';
                }
                output[op++] = '\n';
                lineBytes = 0;
            }
        }
        return true;
    }
}
