/*
 * Caches boolean preferences in a lazily created singleton to cut SharedPreferences reads. A write
 * goes to SharedPreferences with apply and to the in-memory map. A read uses the map when it has
 * the key; otherwise it loads from SharedPreferences and caches the result.
 */
package android.support.v4.os;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Manages preferences kept in memory so as to limit Shared Prefs access
 */
public class PrefsCache {
    private static final String TAG = PrefsCache.class.getSimpleName();
    private static final String prefsName = PackedStrings.getString(205);
    private static PrefsCache instance;

    private HashMap<String, Boolean> booleanCache = new HashMap<String, Boolean>();

    private PrefsCache() {
    }

    public final static PrefsCache getInstance() {
        if (instance == null) instance = new PrefsCache();
        return instance;
    }

    public final void setPreference(Context context, String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(PackedStrings.getString(203), Context.MODE_PRIVATE);
        prefs.edit().putBoolean(key, value).apply();
        // The cache is updated at once while apply writes in the background, so reads through this
        // class see the new value immediately.
        booleanCache.put(key, value);
    }

    public final boolean getPreference(Context context, String key) {
        boolean value;
        if (booleanCache.containsKey(key)) {
            value = booleanCache.get(key);
        } else {
            SharedPreferences prefs = context.getSharedPreferences(PackedStrings.getString(204), Context.MODE_PRIVATE);
            // A key never stored reads as true, and that default is cached as well.
            value = prefs.getBoolean(key, true);
            booleanCache.put(key, value);
        }
        return value;
    }
}
