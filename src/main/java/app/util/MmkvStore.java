/*
 * Singleton KeyValueStore backed by MMKV. The default instance is opened in multi-process mode on
 * first use and every method goes through it, so MMKV has to be initialized before the first call.
 */
package app.util;

import com.tencent.mmkv.MMKV;

public class MmkvStore implements KeyValueStore {
    private static final MmkvStore instance = new MmkvStore();
    private MMKV kv;

    private MmkvStore() {
    }

    public static MmkvStore getInstance() {
        return instance;
    }

    private MMKV getKv() {
        if (kv == null) {
            kv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null);
        }

        return kv;
    }

    @Override
    public String getString(String key, String defValue) {
        return getKv().decodeString(key, defValue);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        getKv().encode(key, value);
    }

    @Override
    public void remove(String key) {
        getKv().removeValueForKey(key);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return getKv().decodeInt(key, defaultValue);
    }

    @Override
    public String getText(String key) {
        // A missing key yields "".
        return getKv().decodeString(key, "");
    }

    @Override
    public void putObject(String key, Object object) {
        // Only String, Long, Integer and Boolean values are written; null and any other type are
        // ignored.
        if (object instanceof String) {
            getKv().encode(key, (String) object);
        }
        if (object instanceof Long) {
            getKv().encode(key, (long) (Long) object);
        }
        if (object instanceof Integer) {
            getKv().encode(key, (int) (Integer) object);
        }
        if (object instanceof Boolean) {
            getKv().encode(key, (boolean) (Boolean) object);
        }
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return getKv().decodeBool(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return getKv().decodeLong(key, defValue);
    }

    @Override
    public void clear() {
        // clearAll empties the whole default instance, including keys other code wrote to it.
        getKv().clearAll();
    }
}
