package app.util;

/**
 * Key-based store of strings, booleans, ints, longs and objects, with remove and clear; getText
 * takes no default, unlike the other getters.
 */
public interface KeyValueStore {

    String getString(String key, String defaultValue);

    void putBoolean(String key, boolean value);

    void remove(String key);

    int getInt(String key, int defaultValue);

    String getText(String key);

    void putObject(String key, Object value);

    boolean getBoolean(String key, boolean defaultValue);

    long getLong(String key, long defaultValue);

    void clear();
}
