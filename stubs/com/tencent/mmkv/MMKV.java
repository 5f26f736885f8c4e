// Stand-in for MMKV (com.tencent:mmkv): its native library does not load on the JVM, so this is a
// small working key-value store with the members the app calls. Values live in memory and are
// written through to one properties file under the folder given to initialize().
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class MMKV {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static String rootDir;
    private static MMKV defaultInstance;

    private final Properties values = new Properties();
    private final File file;

    private MMKV(File file) {
        this.file = file;
        if (file != null && file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException ignored) {
            }
        }
    }

    public static String initialize(Context context) {
        rootDir = new File(context.getFilesDir(), "mmkv").getAbsolutePath();
        new File(rootDir).mkdirs();
        defaultInstance = null;
        return rootDir;
    }

    /**
     * The mode and cryptKey are ignored in this stub, so values are kept unencrypted in one file
     * whatever is passed, unlike MMKV, which encrypts with a non-null cryptKey.
     */
    public static synchronized MMKV defaultMMKV(int mode, String cryptKey) {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        if (defaultInstance == null) {
            defaultInstance = new MMKV(new File(rootDir, "mmkv.default"));
        }
        return defaultInstance;
    }

    public synchronized boolean encode(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.setProperty(key, "s" + value);
        }
        return save();
    }

    public boolean encode(String key, int value) {
        return put(key, "i" + value);
    }

    public boolean encode(String key, long value) {
        return put(key, "l" + value);
    }

    public boolean encode(String key, boolean value) {
        return put(key, "b" + value);
    }

    public String decodeString(String key, String defaultValue) {
        String v = get(key, 's');
        return v == null ? defaultValue : v;
    }

    public int decodeInt(String key, int defaultValue) {
        String v = get(key, 'i');
        return v == null ? defaultValue : Integer.parseInt(v);
    }

    public long decodeLong(String key, long defaultValue) {
        String v = get(key, 'l');
        return v == null ? defaultValue : Long.parseLong(v);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        String v = get(key, 'b');
        return v == null ? defaultValue : Boolean.parseBoolean(v);
    }

    public synchronized void removeValueForKey(String key) {
        values.remove(key);
        save();
    }

    public synchronized void clearAll() {
        values.clear();
        save();
    }

    private synchronized boolean put(String key, String typed) {
        values.setProperty(key, typed);
        return save();
    }

    /** A value stored with another type reads as missing, as MMKV's typed decoders would not match it. */
    private synchronized String get(String key, char type) {
        String v = values.getProperty(key);
        return v != null && !v.isEmpty() && v.charAt(0) == type ? v.substring(1) : null;
    }

    /**
     * Each change rewrites the whole properties file in this stub, unlike MMKV, which appends to a
     * memory-mapped file.
     */
    private boolean save() {
        if (file == null) {
            return true;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
