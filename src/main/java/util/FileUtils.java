package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Base64;

import com.galrafen.you.libs.bean.SparklyPrivilegeLimitedBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Local files of the uploads (chat media, profile photos): checks, sizes, the upload attributes,
 * a video's thumbnail, where crops go.
 */
public class FileUtils {

    /** A path (or file:// URI) naming an existing file. */
    public static boolean isPathValid(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return new File(path.startsWith("file://") ? path.substring(7) : path).isFile();
    }

    /** The file's size in bytes, 0 for a missing file. */
    public static long getFileSize(File file) {
        return file != null && file.isFile() ? file.length() : 0;
    }

    /**
     * The attributes a direct upload is reserved with (ActiveStorage's blob): filename, byte_size,
     * checksum (the base64 MD5 the upload's Content-MD5 must match) and content_type from the
     * name. Null for a missing or unreadable file.
     */
    public static Map<String, Object> getFileAttrs(File file) {
        String type = file == null ? null : URLConnection.guessContentTypeFromName(file.getName());
        return attrs(file, type == null ? "image/jpeg" : type);
    }

    /** getFileAttrs for a file sent as raw bytes (a video): content_type application/octet-stream. */
    public static Map<String, Object> getRawAttrs(File file) {
        return attrs(file, "application/octet-stream");
    }

    private static Map<String, Object> attrs(File file, String contentType) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                md5.update(buffer, 0, n);
            }
            Map<String, Object> attrs = new HashMap<>();
            attrs.put("filename", file.getName());
            attrs.put("byte_size", file.length());
            attrs.put("checksum", Base64.encodeToString(md5.digest(), Base64.NO_WRAP));
            attrs.put("content_type", contentType);
            return attrs;
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * A video's thumbnail: its first frame written as a JPEG next to the app's cache, and that
     * file's path; "" when no frame can be read.
     */
    public static String resolvePath(Context context, String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                return "";
            }
            File out = new File(context.getCacheDir(), "thumb_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream stream = new FileOutputStream(out)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            }
            return out.getPath();
        } catch (RuntimeException | IOException e) {
            return "";
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
                // Nothing was opened.
            }
        }
    }

    /** The folder cropped photos are written to (created when missing), in the app's cache. */
    public static File getCropDir(Context context) {
        File dir = new File(context.getCacheDir(), "crop");
        dir.mkdirs();
        return dir;
    }

    /** getFileAttrs of a JPEG profile photo, as the blob bean v1/direct_uploads is sent; null likewise. */
    public static SparklyPrivilegeLimitedBean createBlob(File file) {
        Map<String, Object> attrs = attrs(file, "image/jpeg");
        return attrs == null ? null : new SparklyPrivilegeLimitedBean((String) attrs.get("filename"),
                (Long) attrs.get("byte_size"), (String) attrs.get("checksum"), (String) attrs.get("content_type"));
    }
}
