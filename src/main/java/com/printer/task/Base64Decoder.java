/*
 * Decodes Base64 bytes into a caller-supplied array, writing from op and advancing it, so
 * afterwards op marks the end of the written bytes; the array must have room for them.
 */
package com.printer.task;

/**
 * Base64 解码器：跳过空白，遇到填充符结束；有非法字符或多余的半个字节时失败
 */
class Base64Decoder {
    final String alphabet;
    byte[] output;
    int op;

    Base64Decoder(int flags, byte[] output) {
        this.alphabet = (flags & Base64Util.URL_SAFE) != 0 ? Base64Encoder.URL_SAFE : Base64Encoder.STANDARD;
        this.output = output;
    }

    /** Decodes the whole input into output from op on; false if it is not Base64. */
    boolean process(byte[] input, int offset, int len, boolean finish) {
        int acc = 0;
        int bits = 0;
        for (int i = offset; i < offset + len; i++) {
            char c = (char) (input[i] & 0xFF);
            if (c == '=') {
                break;
            }
            if (Character.isWhitespace(c)) {
                continue;
            }
            int d = alphabet.indexOf(c);
            if (d < 0) {
                return false;
            }
            acc = acc << 6 | d;
            bits += 6;
            if (bits >= 8) {
                bits -= 8;
                // Each character shifts in six bits, and a byte is emitted once eight are ready.
                // For example, 'T' (19) and 'W' (22) give 12 bits, which emit byte 77 ('M') and
                // leave 4 bits.
                output[op++] = (byte) (acc >> bits);
            }
        }
        // A single leftover character leaves bits at 6. With five characters, bits runs 6, 4, 2,
        // 0, 6, so the result is false.
        return bits < 6;
    }
}
