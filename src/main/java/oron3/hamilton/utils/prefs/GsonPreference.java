/*
 * Persists any object as a JSON string under one key using Gson. Each constructor passes the
 * target Class or Type, and optionally a Gson, as params to Preference. The Preference constructor
 * hands these to init before its first read, and init stores them so that get and set can convert.
 */
package oron3.hamilton.utils.prefs;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonPreference<T> extends Preference<T> {

    private Gson gson;
    private Object gsonClass;

    public GsonPreference(String key, Class<T> gsonClass) {
        super(key, gsonClass);
    }

    public GsonPreference(String key, Type gsonClass) {
        super(key, gsonClass);
    }

    public GsonPreference(String key, Class<T> gsonClass, T defaultValue) {
        super(key, defaultValue, gsonClass);
    }

    public GsonPreference(String key, Type gsonClass, T defaultValue) {
        super(key, defaultValue, gsonClass);
    }

    public GsonPreference(String key, Class<T> gsonClass, Gson gson) {
        super(key, gsonClass, gson);
    }

    public GsonPreference(String key, Type gsonClass, Gson gson) {
        super(key, gsonClass, gson);
    }

    public GsonPreference(String key, T defaultValue, Class<T> gsonClass, Gson gson) {
        super(key, defaultValue, gsonClass, gson);
    }

    public GsonPreference(String key, T defaultValue, Type gsonClass, Gson gson) {
        super(key, defaultValue, gsonClass, gson);
    }

    @Override
    protected void init(Object... params) {
        // This runs from inside the Preference constructor, before the first read, so these fields
        // have no initializers, which would run afterwards and reset them.
        if (params[0] instanceof Class || params[0] instanceof Type) {
            this.gsonClass = params[0];
            gson = new Gson();
        }
        if (params.length > 1 && params[1] instanceof Gson) {
            this.gson = (Gson) params[1];
        }
        super.init(params);
    }

    @Override
    protected T get(SharedPreferences sp, String key, T defaultValue) {
        // A missing key returns defaultValue without parsing. A Class target uses the typed
        // overload, and any other Type (such as a TypeToken's type for generic collections) uses
        // the Type overload.
        final String string = sp.getString(key, null);
        if (string == null) return defaultValue;
        if (gsonClass instanceof  Class) return gson.fromJson(string, (Class<T>) gsonClass);
        return  gson.fromJson(string, (Type) gsonClass);
    }

    @Override
    protected void set(SharedPreferences.Editor edit, String key, T value) {
        // Gson turns a null value into the JSON text null rather than removing the key, so the key
        // stays set.
        edit.putString(key, gson.toJson(value));
    }
}
