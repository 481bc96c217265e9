/*
 * Wraps one SharedPreferences key as a typed value with a default, a cached copy and change
 * listeners. All instances share one static store, and a static init must set it before any
 * instance is built, because construction registers a change listener on it and reads it.
 * Subclasses supply the typed read and write hooks and may extend the instance init hook. Writes
 * go straight to the store; the cache and set flag are refreshed when the change callback names
 * this key, which then notifies listeners.
 */
package oron3.hamilton.utils.prefs;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.util.ArrayList;

public abstract class Preference<T> implements SharedPreferences.OnSharedPreferenceChangeListener {

    protected final String key;
    private ArrayList<PreferenceListener<T>> listeners;
    protected T defaultValue;
    /**
     * Snapshot of whether the key exists in the store, refreshed on construction and on change
     * callbacks; get relies on it even when bypassing the cache.
     */
    private boolean isSet;
    private static SharedPreferences dsp;
    private T cache;

    /**
     * Constructor to a new shared preference
     *
     * @param key          The shared preference key to use
     *                     <p/>
     *                     Note: The type of the key value must not be changed from between versions, or an exceptions will be thrown
     */
    public Preference(String key, T defaultValue, Object... params) {
        // Order matters: key and defaultValue are assigned before init so a subclass init can use
        // them, and init runs before the first read so subclass converters already exist.
        listeners = new ArrayList<>(1);
        this.key = key;
        this.defaultValue = defaultValue;
        init(params);
        isSet = isSet(false);
        cache = get(false);
    }

    /**
     * Can be used to initialize a specific preferences instance, instead of the default shared preferences
     */
    public static void init(SharedPreferences dsp) {
        Preference.dsp = dsp;
    }

    public static void init(Context context) {
        Preference.init(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public static void clearAll() {
        // Removes every key in the store, not only the keys backed by preferences. Each key is
        // removed by name, so the change callback names it and every instance refreshes its cache.
        SharedPreferences.Editor editor = dsp.edit();
        for (String key : dsp.getAll().keySet())
            editor.remove(key);
        editor.commit();
    }

    /**
     * Constructor to a new shared preference
     *
     * @param key          The shared preference key to use
     *                     <p/>
     *                     Note: The type of the key value must not be changed from between versions, or an exceptions will be thrown
     */
    public Preference(String key, Object... params) {
        this(key, null, params);
    }

    /**
     * Ensure that a value is set, by setting the default value
     *
     * @return this preference
     */
    public Preference<T> applyDefaultValue() {
        // Decides on the cached flag. Example: BooleanPreference("k", true) with "k" absent writes
        // true, and the change callback for "k" then sets isSet and cache to true.
        if (!isSet)
            set(defaultValue);
        return this;
    }

    protected void init(Object... params) {
        // SharedPreferences holds change listeners weakly, so an instance gets callbacks only
        // while something else keeps a reference to it.
        sp().registerOnSharedPreferenceChangeListener(this);
    }

    public boolean isSet(boolean asDefault) {
        // Passing true returns the flag cached at the last refresh; passing false asks the store
        // now.
        return asDefault ? isSet : sp().contains(key);
    }

    public boolean isSet() {
        return isSet(true);
    }

    public void clear() {
        sp().edit().remove(key).commit();
        // Resets cache and flag at once rather than waiting for the change callback.
        cache = null;
        isSet = false;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Callbacks arrive for every key in the shared store, so only this key refreshes state and
        // notifies listeners, each with firstRead false.
        if (this.key.equals(key)) {
            isSet = isSet(false);
            cache = get(false);
            for (PreferenceListener<T> listener : listeners)
                listener.onValueChanged(false, this);
        }
    }

    public String getKey() {
        return key;
    }

    public boolean setIfChanged(T value) {
        // Compares against the cached value, so an equal value causes no write. Example: with
        // cache "a", setIfChanged("a") returns false; null against null also returns false.
        T oldValue = get();
        if (value == null) {
            if (oldValue == null) return false;
            set(value);
            return true;
        } else {
            if (value.equals(oldValue)) return false;
            set(value);
            return true;
        }
    }

    public Preference<T> addPreferenceListener(PreferenceListener<T> listener, boolean triggerNow) {
        // The list allows duplicates, so adding the same listener twice makes it fire twice per
        // change.
        listeners.add(listener);
        if (triggerNow)
            listener.onValueChanged(true, this);
        return this;
    }

    public Preference<T> addPreferenceListener(final Activity owner, final PreferenceListener<T> listener, boolean triggerNow) {
        addPreferenceListener(listener, triggerNow);
        if (listeners.contains(listener))
            owner.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Lifecycle callbacks arrive for every activity in the application, so the
                    // listener is removed, and this callback unregistered, only when the owner
                    // itself is destroyed.
                    if (owner == activity) {
                        removePreferenceListener(listener);
                        owner.getApplication().unregisterActivityLifecycleCallbacks(this);
                    }
                }
            });
        return this;
    }

    public Preference<T> removePreferenceListener(PreferenceListener<T> listener) {
        // Removes a single occurrence, so a listener added twice needs two removals.
        listeners.remove(listener);
        return this;
    }

    /**
     * Protected so a subclass can point at another store; instance reads and writes go through it,
     * while clearAll uses the static store directly.
     */
    protected SharedPreferences sp() {
        return dsp;
    }

    public T get(T defaultValue) {
        return get(defaultValue, true, true);
    }

    /**
     * useDefault true takes the passed default, false the default given at construction; useCache
     * picks the cached value or a fresh read through the subclass hook. Either way the cached
     * isSet flag decides, so an unset key yields the default without reading. Example: with the
     * key unset, get("x") returns "x" and get(false) returns the constructor default.
     */
    public T get(T defaultValue, boolean useDefault, boolean useCache) {
        defaultValue = defaultValue(defaultValue, useDefault);
        T value;
        boolean isSet = this.isSet;
        if (useCache) value = (isSet ? cache : defaultValue);
        else value = isSet ? get(sp(), key, defaultValue) : defaultValue;
        return value;
    }

    private T defaultValue(T defaultValue, boolean useDefault) {
        if (!useDefault) defaultValue = this.defaultValue;
        return defaultValue;
    }

    public T get() {
        return get(true);
    }

    public T get(boolean cache) {
        return get(null, false, cache);
    }

    /**
     * Commits synchronously; cache and isSet change only when the change callback for this key
     * arrives.
     */
    public Preference<T> set(T value) {
        SharedPreferences.Editor edit = sp().edit();
        set(edit, key, value);
        edit.commit();
        return this;
    }

    /**
     * For batching: queue several writes with set(edit, value), then commit the editor once.
     */
    public SharedPreferences.Editor createEditor() {
        return sp().edit();
    }

    public Preference<T> set(SharedPreferences.Editor edit, T value) {
        set(edit, key, value);
        return this;
    }

    /**
     * The base class calls this only while isSet is true.
     */
    protected abstract T get(SharedPreferences sp, String key, T defaultValue);

    protected abstract void set(SharedPreferences.Editor edit, String key, T value);

    public interface PreferenceListener<T> {
        /**
         * firstRead is true only for the immediate call made when a listener is added with
         * triggerNow.
         */
        void onValueChanged(boolean firstRead, Preference<T> preference);
    }

    public static class BooleanPreference extends Preference<Boolean> {

        public BooleanPreference(String key) {
            super(key);
        }

        public BooleanPreference(String key, boolean defaultValue) {
            super(key, defaultValue);
            // Writes the default at once if the key is absent, so the store then holds it.
            applyDefaultValue();
        }

        @Override
        protected Boolean get(SharedPreferences sp, String key, Boolean defaultValue) {
            // A null default falls back to false for the store lookup; the int and long readers
            // use 0 the same way.
            return sp.getBoolean(key, defaultValue == null ? false : defaultValue);
        }

        @Override
        protected void set(SharedPreferences.Editor edit, String key, Boolean value) {
            edit.putBoolean(key, value);
        }
    }

    public static class IntPreference extends Preference<Integer> {

        public IntPreference(String key) {
            super(key);
        }

        public IntPreference(String key, Integer defaultValue) {
            super(key, defaultValue);
        }

        @Override
        protected Integer get(SharedPreferences sp, String key, Integer defaultValue) {
            return sp.getInt(key, defaultValue == null ? 0 : defaultValue);
        }

        @Override
        protected void set(SharedPreferences.Editor edit, String key, Integer value) {
            edit.putInt(key, value);
        }
    }

    public static class LongPreference extends Preference<Long> {

        public LongPreference(String key) {
            super(key);
        }

        public LongPreference(String key, Long defaultValue) {
            super(key, defaultValue);
        }

        @Override
        protected Long get(SharedPreferences sp, String key, Long defaultValue) {
            return sp.getLong(key, defaultValue == null ? 0L : defaultValue);
        }

        @Override
        protected void set(SharedPreferences.Editor edit, String key, Long value) {
            edit.putLong(key, value);
        }
    }

    public static class StringPreference extends Preference<String> {

        public StringPreference(String key) {
            super(key);
        }

        public StringPreference(String key, String defaultValue) {
            super(key, defaultValue);
        }

        @Override
        protected String get(SharedPreferences sp, String key, String defaultValue) {
            // Unlike the boolean and numeric readers, a null default passes through unchanged.
            return sp.getString(key, defaultValue);
        }

        @Override
        protected void set(SharedPreferences.Editor edit, String key, String value) {
            edit.putString(key, value);
        }
    }
}
