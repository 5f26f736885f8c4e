/*
 * Singleton KeyValueStore over one SharedPreferences file named "CrushSpUtils", held in a static
 * field. initPrefs opens it once and ignores later contexts. Every getter and putter first opens
 * it from SparklyLonglashes.getAppContext() when needed; if that still yields nothing, it returns
 * a fixed fallback or writes nothing. Writes use apply, so they show in memory at once and reach
 * disk later.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.galrafen.you.libs.base.SparklyLonglashes;

public class PreferenceStore implements KeyValueStore {
    private static SharedPreferences prefs;
    private static final PreferenceStore instance = new PreferenceStore();

    private PreferenceStore() {
    }

    public static PreferenceStore getInstance() {
        return instance;
    }

    /**
     * Returns the shared instance, which is still null when the context is null and no earlier
     * call opened the file.
     */
    public static SharedPreferences initPrefs(Context context) {
        if (prefs == null && context != null) {
            // Mode 0 is MODE_PRIVATE.
            prefs = context.getSharedPreferences("CrushSpUtils", 0);
        }

        return prefs;
    }

    @Override
    public void putBoolean(String key, boolean value) {
        if (prefs == null) {
            initPrefs(SparklyLonglashes.getAppContext());
        }
        if (prefs == null) {
            return;
        }
        prefs.edit().putBoolean(key, value).apply();
    }

    @Override
    public int getInt(String key, int defaultValue) {
        if (prefs == null) {
            initPrefs(SparklyLonglashes.getAppContext());
        }
        if (prefs == null) {
            return 0;
        }
        return prefs.getInt(key, defaultValue);
    }

    @Override
    public String getText(String key) {
        if (prefs == null) {
            initPrefs(SparklyLonglashes.getAppContext());
        }
        return prefs.getString(key, "");
    }

    @Override
    public String getString(String key, String defValue) {
        if (prefs == null) {
            initPrefs(SparklyLonglashes.getAppContext());
        }
        if (prefs == null) {
            return "";
        }
        return prefs.getString(key, defValue);
    }

    @Override
    public void putObject(String key, Object object) {
        if (prefs == null) {
            initPrefs(SparklyLonglashes.getAppContext());
        }
        if (prefs == null) {
            return;
        }
        // Each supported type commits its own editor; null and other types write nothing, so
        // putString with null leaves the old value in place.
        if (object instanceof String) {
            prefs.edit().putString(key, (String) object).apply();
        }
        if (object instanceof Long) {
            prefs.edit().putLong(key, (Long) object).apply();
        }
        if (object instanceof Integer) {
            prefs.edit().putInt(key, (Integer) object).apply();
        }
        if (object instanceof Boolean) {
            prefs.edit().putBoolean(key, (Boolean) object).apply();
        }
    }

    /** The same as putObject (the phone login and the registration wizard write under this name). */
    public void put(String key, Object object) {
        putObject(key, object);
    }

    public void putString(String key, String value) {
        putObject(key, value);
    }

    /** The stored string, or "" when there is none. */
    public String getString(String key) {
        return getString(key, "");
    }

    /**
     * The long is boxed to Long and stored through the Long branch of putObject.
     */
    public void putLong(String key, long value) {
        putObject(key, value);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        if (prefs == null) {
            initPrefs(SparklyLonglashes.getAppContext());
        }
        if (prefs == null) {
            return false;
        }
        return prefs.getBoolean(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        if (prefs == null) {
            initPrefs(SparklyLonglashes.getAppContext());
        }
        if (prefs == null) {
            return 0;
        }
        return prefs.getLong(key, defValue);
    }

    @Override
    public void remove(String key) {
        // remove and clear do not try to open the file themselves, so they do nothing until
        // another call has opened it.
        if (prefs != null) {
            prefs.edit().remove(key).apply();
        }
    }

    @Override
    public void clear() {
        if (prefs != null) {
            prefs.edit().clear().apply();
        }
    }
}
