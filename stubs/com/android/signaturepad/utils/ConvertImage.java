// Stand-in for com.android.signaturepad.utils ConvertImage (signature-pad library, not served).
package com.android.signaturepad.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.zip.Deflater;

/**
 * Turns a signature bitmap into upload data: width and height (2 bytes each, big-endian),
 * then the 1-bit image (1 = dark pixel, rows padded to whole bytes) deflated.
 */
public class ConvertImage {

    /** Writes the data into out and returns its length. */
    public int convertImage(Bitmap bitmap, byte[] out) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int rowBytes = (width + 7) / 8;
        byte[] bits = new byte[rowBytes * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = bitmap.getPixel(x, y);
                boolean dark = Color.alpha(c) > 127 && Color.red(c) + Color.green(c) + Color.blue(c) < 3 * 128;
                if (dark) {
                    bits[y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        out[0] = (byte) (width >> 8);
        out[1] = (byte) width;
        out[2] = (byte) (height >> 8);
        out[3] = (byte) height;
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        deflater.setInput(bits);
        deflater.finish();
        int len = deflater.deflate(out, 4, out.length - 4);
        boolean complete = deflater.finished();
        deflater.end();
        if (!complete) {
            throw new IllegalArgumentException("signature image does not fit in " + out.length + " bytes");
        }
        return 4 + len;
    }
}
