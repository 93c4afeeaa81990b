package com.cn.zalrevo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitMapUtils {

    public static Bitmap getBitmap(String path) {
        // null when the file cannot be decoded.
        return BitmapFactory.decodeFile(path);
    }

    /**
     * The rotation (0, 90, 180 or 270) the photo's EXIF orientation asks for.
     */
    public static int getBitmapDegree(String path) {
        try {
            // A missing tag reads as ORIENTATION_NORMAL. Mirrored and transposed orientations also
            // give 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file counts as unrotated.
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Decodes the image scaled down by a power of two until it fits within maxWidth x maxHeight.
     */
    public static Bitmap decodeBitmap(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the size, no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // 4000x3000 into 1080x1920: 2 gives 2000 wide, still too wide; 4 gives 1000x750, so
        // sampleSize is 4. maxWidth and maxHeight should be positive.
        while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes the bitmap as a PNG file (creating its folder); null if it could not be written.
     */
    public static File saveBitmap2Png(Bitmap bitmap, String path) {
        File file = new File(path);
        // path must include a folder, since getParentFile() is null for a bare name.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
