/*
 * Persists a Graph as JSON under one key by delegating all storage to an inner StringPreference
 * that uses the same key.
 */
package oron3.hamilton.utils.prefs;

import android.content.SharedPreferences;

import oron3.hamilton.graphTheory.Graph;

public class GraphPreference extends Preference<Graph> {

    private StringPreference graphJson;

    public GraphPreference(String key, Graph defaultValue) {
        super(key, defaultValue);
    }

    @Override
    protected void init(Object... params) {
        // The inner preference's init is emptied, so it never registers with the store itself; it
        // is refreshed only through the forwarding in onSharedPreferenceChanged below.
        graphJson = new StringPreference(key, defaultValue == null ? null : defaultValue.toJson()) {
            @Override
            protected void init(Object... params) {
            }
        };
        graphJson.init(params);
        super.init(params);
    }

    @Override
    protected Graph get(SharedPreferences sp, String key, Graph defaultValue) {
        final String json = graphJson.get();
        return Graph.fromJson(json);
    }

    @Override
    protected void set(SharedPreferences.Editor edit, String key, Graph value) {
        graphJson.set(edit, value == null ? null : value.toJson());
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Inner first: the outer refresh calls get, which reads the inner cache, so the reverse
        // order would parse the previous JSON.
        graphJson.onSharedPreferenceChanged(sharedPreferences, key);
        super.onSharedPreferenceChanged(sharedPreferences, key);
    }

}
