/*
 * Converts bitmaps to and from Base64 text, and loads image files scaled down toward a requested
 * size. getSuitBitmat decodes twice: the first pass reads only the dimensions,
 * calculateInSampleSize picks an integer reduction factor from them, and the second pass decodes
 * the pixels at that factor. Each method returns null when its input is null, missing or cannot be
 * decoded.
 */
package com.selderix.pos.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class PictureTool {

    /**
     * @param bitmap bitmap
     * @return 图片Base64
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // JPEG has no alpha channel, so any transparency is lost; quality 100 keeps the
                // most detail.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                // Base64.DEFAULT wraps its output with line breaks. base64ToBitmap decodes with
                // the same flag, so the two methods round-trip.
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * @param base64Data base64Data
     * @return 图片的bitmat
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        // Malformed Base64 makes decode throw; the exception is swallowed, bytes stays null, and
        // null is returned. Bytes that are not an image make decodeByteArray return null.
        Bitmap bitmap = null;
        if (base64Data != null) {
            byte[] bytes = null;
            try {
                bytes = Base64.decode(base64Data, Base64.DEFAULT);
            } catch (Exception e) {

            }
            if (bytes != null) {
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        }
        return bitmap;
    }

    /**
     * @param resPath   图片路径
     * @param reqWidth  要求图片的宽
     * @param reqHeight 要求图片的高
     * @return 合适的bitmat
     */
    public static Bitmap getSuitBitmat(String resPath, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        if (resPath != null) {
            File file = new File(resPath);
            if (file.exists()) {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // The bounds-only pass fills outWidth and outHeight without allocating pixel
                // memory.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(resPath, options);
                options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
                // This must be reset before the second decode, or no bitmap would be returned.
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(resPath, options);
            }
        }
        return bitmap;
    }

    /**
     * @param options   图片
     * @param reqWidth  要求图片的宽
     * @param reqHeight 要求图片的高
     * @return 压缩比
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Example: a 1000x500 image requested at 300x300 gives heightRatio round(1.67)=2 and
        // widthRatio round(3.33)=3, so the factor is 3. The larger ratio is used so that both
        // sides shrink enough.
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        // If neither side exceeds the request, the factor stays 1; images are never scaled up.
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);

            inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }
}
