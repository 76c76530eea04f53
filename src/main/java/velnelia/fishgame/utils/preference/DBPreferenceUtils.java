/*
 * Serves the SharedPreferences read API from PreferenceDB rows, each identified by a section and a
 * name and holding its value as a string. Each getter queries the database on every call and
 * parses the stored string, keeping the caller's default when the row is missing or the parse
 * fails. Changes are buffered in a DBPreferenceEditor and reach the database only on commit or
 * apply, in the order: section wipe, then key deletions, then writes of the pending values.
 */
package velnelia.fishgame.utils.preference;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import velnelia.fishgame.db.PreferenceDB;

public class DBPreferenceUtils implements SharedPreferences {
    Context context;
    /**
     * Scopes every query and write made by this instance and its editors.
     */
    String section;

    private DBPreferenceUtils(Context context_, String section_) {
        this.context = context_;
        this.section = section_;
    }

    /**
     * Returns a new object on each call; instances share data only through the database.
     */
    public static DBPreferenceUtils getInstance(Context context_, String section_) {
        return new DBPreferenceUtils(context_, section_);
    }

    @Override
    public Map<String, ?> getAll() {
        return null;
    }

    @Override
    public boolean contains(String s) {
        return PreferenceDB.queryByKey(context, section, s) != null;
    }

    @Override
    public Editor edit() {
        return new DBPreferenceEditor(context, section);
    }

    @Override
    public boolean getBoolean(String s, boolean defaultValue) {
        boolean result = defaultValue;
        PreferenceValue value = PreferenceDB.queryByKey(context, section, s);
        if (value != null) {
            try {
                // Boolean.parseBoolean does not throw: any stored text other than "true" (ignoring
                // case) gives false, not the default.
                result = Boolean.parseBoolean(value.value);
            } catch (Exception ignore) {
            }
        }
        return result;
    }

    @Override
    public float getFloat(String s, float defaultValue) {
        float result = defaultValue;
        PreferenceValue value = PreferenceDB.queryByKey(context, section, s);
        if (value != null) {
            try {
                // A stored null or unparsable string throws, is caught, and the default is kept.
                result = Float.parseFloat(value.value);
            } catch (Exception ignore) {
            }
        }
        return result;
    }

    @Override
    public int getInt(String s, int defaultValue) {
        int result = defaultValue;
        PreferenceValue value = PreferenceDB.queryByKey(context, section, s);
        if (value != null) {
            try {
                // A stored "3.5" fails Integer.parseInt, so the default is returned.
                result = Integer.parseInt(value.value);
            } catch (Exception ignore) {
            }
        }
        return result;
    }

    @Override
    public long getLong(String s, long defaultValue) {
        long result = defaultValue;
        PreferenceValue value = PreferenceDB.queryByKey(context, section, s);
        if (value != null) {
            try {
                result = Long.parseLong(value.value);
            } catch (Exception ignore) {
            }
        }
        return result;
    }

    @Nullable
    @Override
    public String getString(String s, String defaultValue) {
        String result = defaultValue;
        PreferenceValue value = PreferenceDB.queryByKey(context, section, s);
        if (value != null) {
            // A row that exists returns its value even if that is null; only a missing row gives
            // the default.
            result = value.value;
        }
        return result;
    }

    @Nullable
    @Override
    public Set<String> getStringSet(String s, Set<String> defaultValues) {
        throw new UnsupportedClassVersionError();
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {

    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {

    }

    public static class DBPreferenceEditor implements Editor {
        Context context;
        String section;
        /**
         * Puts waiting for commit; a later put of the same key replaces the earlier one.
         */
        Map<String, String> pendingValues = new HashMap<>();
        /**
         * Keys removed, and whether the section was cleared, since the last commit. Commit deletes
         * them from the database before it writes the puts.
         */
        Set<String> removedKeys = new HashSet<>();
        boolean cleared = false;

        /**
         * Each edit() call builds a new editor with nothing pending.
         */
        public DBPreferenceEditor(Context context_, String section_) {
            this.context = context_;
            this.section = section_;
        }

        @Override
        public SharedPreferences.Editor putString(String key, @Nullable String newValue) {
            pendingValues.put(key, newValue);
            return this;
        }

        @Override
        public SharedPreferences.Editor putStringSet(String key, @Nullable Set<String> values) {
            throw new UnsupportedClassVersionError();
        }

        @Override
        public SharedPreferences.Editor putInt(String key, int newValue) {
            // Numbers and booleans are stored as their toString text, which the getters parse
            // back; for example, putFloat(1.5f) stores "1.5".
            pendingValues.put(key, Integer.toString(newValue));
            return this;
        }

        @Override
        public SharedPreferences.Editor putLong(String key, long newValue) {
            pendingValues.put(key, Long.toString(newValue));
            return this;
        }

        @Override
        public SharedPreferences.Editor putFloat(String key, float newValue) {
            pendingValues.put(key, Float.toString(newValue));
            return this;
        }

        @Override
        public SharedPreferences.Editor putBoolean(String key, boolean newValue) {
            pendingValues.put(key, Boolean.toString(newValue));
            return this;
        }

        @Override
        public SharedPreferences.Editor remove(String key) {
            // Drops any pending put for the key and schedules its deletion; a put of the same key
            // made after this is still written, because commit deletes before it writes.
            pendingValues.remove(key);
            removedKeys.add(key);
            return this;
        }

        @Override
        public SharedPreferences.Editor clear() {
            // Discards only the puts made so far; puts made after clear() are kept and written
            // after the section is wiped. Keys already recorded by remove are kept.
            pendingValues.clear();
            cleared = true;
            return this;
        }

        @Override
        public boolean commit() {
            // Deleting before writing means that puts in this editor survive its own clear or
            // remove. commit returns true without checking the results of the database calls.
            if (cleared) {
                PreferenceDB.delete(context, "section = ?", new String[] { section });
            }
            for (String key : removedKeys) {
                PreferenceValue value = new PreferenceValue();
                value.section = section;
                value.name = key;
                PreferenceDB.delete(context, value);
            }
            // Resetting the wipe flag and the removals stops a reused editor from repeating them;
            // pendingValues is not emptied, so a second commit writes the same values again.
            cleared = false;
            removedKeys.clear();
            for (String key : pendingValues.keySet()) {
                String val = pendingValues.get(key);
                PreferenceValue value = new PreferenceValue();
                value.section = section;
                value.name = key;
                value.value = val;
                PreferenceDB.update(context, value, true);
            }
            return true;
        }

        @Override
        public void apply() {
            // Runs commit synchronously on the calling thread.
            commit();
        }

    }
}
