package util;

import android.content.Context;
import android.util.Base64;

import com.galrafen.you.libs.bean.SparklyPrivilegeLimitedBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Files the app writes (crops) and describes for upload. */
public class FileUtils {

    /** The folder cropped photos are written to (created when missing), in the app's cache. */
    public static File getCropDir(Context context) {
        File dir = new File(context.getCacheDir(), "crop");
        dir.mkdirs();
        return dir;
    }

    /**
     * The upload description of a JPEG photo: name, size and base64 MD5 of its bytes; null when
     * the file cannot be read.
     */
    public static SparklyPrivilegeLimitedBean createBlob(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                md5.update(buffer, 0, n);
            }
            String checksum = Base64.encodeToString(md5.digest(), Base64.NO_WRAP);
            return new SparklyPrivilegeLimitedBean(file.getName(), file.length(), checksum, "image/jpeg");
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}
