// Stand-in for RongCloud IMKit's file-type helper (not served here), under the name this project's
// IMKit copy gives it: the MIME type of a local file, from its name's extension, or of a content://
// URI (a picker's media), as its provider tells the kit's context (null if unknown).
package io.rong.imkit.utils;

import android.content.Context;
import android.net.Uri;

import io.rong.imkit.SparklyFalse;

import java.net.URLConnection;
import java.util.Locale;
import java.util.Map;

public final class SparklyLogout {
    private static final Map<String, String> TYPES = Map.ofEntries(
            Map.entry("jpg", "image/jpeg"), Map.entry("jpeg", "image/jpeg"), Map.entry("png", "image/png"),
            Map.entry("webp", "image/webp"), Map.entry("gif", "image/gif"), Map.entry("heic", "image/heic"),
            Map.entry("heif", "image/heif"), Map.entry("bmp", "image/bmp"), Map.entry("mp4", "video/mp4"),
            Map.entry("m4v", "video/mp4"), Map.entry("avi", "video/x-msvideo"), Map.entry("mov", "video/quicktime"),
            Map.entry("3gp", "video/3gpp"), Map.entry("mkv", "video/x-matroska"), Map.entry("webm", "video/webm"));

    private SparklyLogout() {
    }

    public static String getContentType(String path) {
        if (path == null) {
            return null;
        }
        Context context = SparklyFalse.getInstance().getContext();
        if (path.startsWith("content://") && context != null) {
            return context.getContentResolver().getType(Uri.parse(path));
        }
        String name = path.replaceFirst("[?#].*$", "");
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null : TYPES.get(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        return type != null ? type : URLConnection.guessContentTypeFromName(name);
    }
}
