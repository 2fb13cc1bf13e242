package com.printer.task;

import java.io.UnsupportedEncodingException;

/**
 * Base64 工具类
 */
public class Base64Util {
    private Base64Util() {}

    public static final int NONE = 0;

    public static final int ENCODE = 1;
    public static final int DECODE = 2;

    public static final int GZIP = 4;

    public static final int DONT_BREAK_LINES = 8;

    public static final int URL_SAFE = 16;

    /**
     * Decode the Base64-encoded data in input and return the data in a new byte array.
     *
     * @param str   the input String to decode
     * @param flags controls certain features of the decoded output.
     * @return decoded bytes
     * @throws IllegalArgumentException if the input is malformed
     */
    public static byte[] decode(String str, int flags) {
        return decode(str.getBytes(), flags);
    }

    /**
     * Decode the Base64-encoded data in input and return the data in a new byte array.
     *
     * @param input the data to decode
     * @param flags controls certain features of the decoded output.
     * @return the new byte[] array with the decoded bytes
     * @throws IllegalArgumentException if the input is malformed
     */
    public static byte[] decode(byte[] input, int flags) {
        return decode(input, 0, input.length, flags);
    }

    /**
     * Decode the Base64-encoded data in input and return the data in a new byte array.
     *
     * @param input  the data to decode
     * @param offset the position within the input array at which to start
     * @param len    the number of bytes of input to decode
     * @param flags  controls certain features of the decoded output.
     * @return the new byte[] array with the decoded bytes
     * @throws IllegalArgumentException if the input is malformed
     */
    public static byte[] decode(byte[] input, int offset, int len, int flags) {
        Base64Decoder decoder = new Base64Decoder(flags, new byte[len * 3 / 4]);
        if (!decoder.process(input, offset, len, true)) {
            throw new IllegalArgumentException("bad base-64");
        }

        // Maybe we got lucky and allocated exactly enough output space.
        if (decoder.op == decoder.output.length) {
            return decoder.output;
        }

        // Need to shorten the array, so allocate a new one of the correct size.
        byte[] temp = new byte[decoder.op];
        System.arraycopy(decoder.output, 0, temp, 0, decoder.op);

        return temp;
    }

    /**
     * Base64-encode the given data and return a newly allocated String with the result.
     *
     * @param input the data to encode
     * @param flags controls certain features of the encoded output.
     * @return base64-encoded string
     */
    public static String encodeToString(byte[] input, int flags) {
        try {
            return new String(encode(input, flags), "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            // US-ASCII is guaranteed to be available.
            throw new AssertionError(e);
        }
    }

    /**
     * Base64-encode the given data and return a newly allocated String with the result.
     *
     * @param input  the data to encode
     * @param offset the position within the input array at which to start
     * @param len    the number of bytes of input to encode
     * @param flags  controls certain features of the encoded output.
     * @return base64-encoded string
     */
    public static String encodeToString(byte[] input, int offset, int len, int flags) {
        try {
            return new String(encode(input, offset, len, flags), "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            // US-ASCII is guaranteed to be available.
            throw new AssertionError(e);
        }
    }

    /**
     * Base64-encode the given data and return a newly allocated byte[] with the result.
     *
     * @param input the data to encode
     * @param flags controls certain features of the encoded output.
     * @return encoded bytes
     */
    public static byte[] encode(byte[] input, int flags) {
        return encode(input, 0, input.length, flags);
    }

    public static byte[] encode(byte[] input, int offset, int len, int flags) {
        Base64Encoder encoder = new Base64Encoder(flags, null);

        // Compute the exact length of the array we will produce.
        int output_len = len / 3 * 4;

        if (encoder.doPadding) {
            // With padding, a partial last group always takes 4 bytes.
            if (len % 3 > 0) {
                output_len += 4;
            }
        } else {
            switch (len % 3) {
            case 0:
                break;
            case 1:
                output_len += 2;
                break;
            case 2:
                output_len += 3;
                break;
            }
        }

        // Account for the newlines, if any.
        if (encoder.doNewline && len > 0) {
            output_len += (((len - 1) / 57) + 1) * (encoder.doCr ? 2 : 1);
        }

        encoder.output = new byte[output_len];
        encoder.process(input, offset, len, true);

        assert encoder.op == output_len;

        return encoder.output;
    }
}
