/*
 * Shrinks a photo file when it exceeds a size limit. compressImageIfNeeded decodes it at a quarter
 * of each side, turns it upright from its EXIF orientation, and writes it as a JPEG into a
 * time-named file under the app's cache directory, returning the new path. Decoding goes through
 * an instrumented BitmapFactory wrapper. rotateBitmap and saveBitmapToFile recycle the bitmap they
 * are handed, so only the returned bitmap or path may be used afterwards.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@Instrumented
public class ImageUtils {

    /**
     * maxSizeKb counts units of 1024 bytes: with 500, a file of 600000 bytes is compressed and one
     * of 500000 is returned as given. A null from the save step, meaning the write failed, is
     * returned as the path.
     */
    public static String compressImageIfNeeded(String filePath, Context context, int maxSizeKb) {
        File f = new File(filePath);
        if (f.length() > maxSizeKb * 1024) {
            int degree = 0;
            Bitmap bo = null;
            // The rotation is read from the source file before any new file exists.
            degree = readExifRotation(filePath);
            bo = decodeSampledBitmap(filePath, maxSizeKb);
            if (bo != null) bo = rotateBitmap(degree, bo);
            if (bo != null) {
                filePath = saveBitmapToFile(bo, context);
            }
        }

        return filePath;
    }

    public static Bitmap decodeSampledBitmap(String filePath, int maxSizeKb) {
        Bitmap bo = null;
        long fileSize = new File(filePath).length();
        // At or above the limit, a bounds-only pass reads the size, then the full decode uses
        // inSampleSize 4, e.g. 4000x3000 becomes 1000x750; below the limit the file decodes at
        // full size.
        if (fileSize >= maxSizeKb * 1024) {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactoryInstrumentation.decodeFile(filePath, options);

            int height = options.outHeight;
            int width = options.outWidth;

            double scale = Math.sqrt((float) fileSize / (maxSizeKb * 1024));
            options.outHeight = (int) (height / scale);
            options.outWidth = (int) (width / scale);
            options.inSampleSize = 4;
            options.inJustDecodeBounds = false;
            bo = BitmapFactoryInstrumentation.decodeFile(filePath, options);

        } else {
            bo = BitmapFactoryInstrumentation.decodeFile(filePath);
        }

        return bo;
    }

    /**
     * 根据ExternalStorage是否可挂载选择缓存目录
     *
     * @param context 上下文
     * @return 缓存目录
     */
    private static String getCacheDirPath(Context context) {
        String cachePath = "";
        // External cache is used when storage is mounted or not removable, internal cache
        // otherwise; "" when the chosen directory is unavailable.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            if (context == null || context.getExternalCacheDir() == null || context.getExternalCacheDir().getPath() == null) {
                return cachePath;
            }
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            if (context == null || context.getCacheDir() == null || context.getCacheDir().getPath() == null) {
                return cachePath;
            }
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath;
    }

    /**
     * 时间命名图片
     */
    public static String createImageFile(Context context) {
        //图片路径
        String path = getCacheDirPath(context) + "/MyPhoto";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Fourteen digits of local time followed by the epoch milliseconds, so calls made in
        // different milliseconds get different names; only the directory is created, not the file.
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date(System.currentTimeMillis())) + System.currentTimeMillis();
        String filePath = dir + "/" + time + ".jpg";
        return filePath;
    }

    /**
     * 旋转的角度
     */
    public static int readExifRotation(String filePath) {
        int rotation = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Other orientations, including mirrored ones and a missing tag, give 0, as does a
            // file ExifInterface cannot read.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90: {
                    rotation = 90;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_180: {
                    rotation = 180;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_270: {
                    rotation = 270;
                    break;
                }
            }
        } catch (IOException ignored) {
            ignored.printStackTrace();
        }
        return rotation;
    }

    /**
     * 图片旋转
     *
     * @param rotation 旋转的角度
     * @param bitmap   被旋转的图片
     */
    public static Bitmap rotateBitmap(int rotation, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Bitmap rotated = null;
        try {
            rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError ignored) {

        }
        // On OutOfMemoryError the original bitmap is returned unrotated.
        if (rotated == null) {
            rotated = bitmap;
        }
        // createBitmap may hand back the same object, as for a zero rotation, and that object must
        // not be recycled; otherwise the source is recycled.
        if (bitmap != rotated) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * 根据文件名称创建文件，写入bitmap
     *
     * @param bitmap 要写入的bitmap
     */
    public static String saveBitmapToFile(Bitmap bitmap, Context context) {
        String filePath = createImageFile(context);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);
            // Quality 100. The bitmap is recycled in finally whether the write worked or not, and
            // null is returned when opening or writing the file throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (fos != null) fos.close();
                if (bitmap != null) bitmap.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return filePath;
    }
}
