/*
 * Client for the game server's JSON endpoints: login, push registration, score logging and lookup,
 * safes, treats and graph fetching. login posts to the server, stores the returned user id and
 * code in the default SharedPreferences and rebuilds the singleton, whose constructor loads them
 * into myuid and code. Every request goes through getConnection, which adds a Basic Authorization
 * header built from "id:code", and the shown endpoints send their JSON as a form-encoded "data"
 * field of a POST. Responses are parsed by Utils.parse and mapped by Gson with underscore field
 * names into the nested result classes. Calls block on the network; FetchGraphService runs
 * getGraph on its worker thread.
 */
package oron3.hamilton.util.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oron3.hamilton.HamiltonApp;
import oron3.hamilton.datatypes.Safe;
import oron3.hamilton.datatypes.UserStats;
import oron3.hamilton.graphTheory.Graph;
import oron3.hamilton.scores.GraphScore;
import oron3.hamilton.scores.OverallScore;

public class ServiceAPI {
    public static final String HOST = "https://puzzle-server.example";
    public static final String APP_SERVICE_NAME = "hamilton";
    /**
     * Preference keys under which login stores the server-issued code and user id; isLoggedIn
     * needs both to be present.
     */
    private static final String KEY_CODE = "KEY_CODE";
    private static final String KEY_LOGGED_USER = "KEY_LOGGED_USER";
    /**
     * The system property oron3.hamilton.host points the app at another server, such as a stand-in
     * on this machine.
     */
    public static final String HOST_HTTPS = System.getProperty("oron3.hamilton.host", "https://" + "puzzle-server.example");
    /**
     * Read once when the class is initialized, so it holds whatever HamiltonApp.app referenced at
     * that moment.
     */
    public static final Context CONTEXT = HamiltonApp.app;
    private static final String WEB_SERVICE_VERSION = "2";
    /**
     * Base of every request path: the host, then /hamilton/2; endpoint paths such as /login.php
     * are appended directly.
     */
    private static final String WEBSERVICE = HOST_HTTPS + "/" + APP_SERVICE_NAME + "/" + WEB_SERVICE_VERSION;
    public static final String APP_VERSION_KEY = "oron3.app_version_key";

    /**
     * Static, so every new instance overwrites it in its constructor; -1 means no stored user,
     * which register checks and which requests then send as the id "-1".
     */
    public static long myuid;

    private static ServiceAPI instance;
    private final String code;

    private ServiceAPI() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(CONTEXT);
        // Yields -1 and null while nothing is stored, that is, before the first successful login.
        myuid = preferences.getLong(KEY_LOGGED_USER, -1);
        code = preferences.getString(KEY_CODE, null);
    }

    /**
     * Lazily creates the single instance; login replaces it so that later calls use the new
     * credentials.
     */
    public static ServiceAPI getInstance() {
        if (instance == null) {
            instance = new ServiceAPI();
        }
        return instance;
    }


    private static HttpURLConnection getConnection(String url, String myuid, String code) throws IOException {
        URL url1 = new URL(WEBSERVICE + (url.startsWith("\\") ? "\\" + url : url));
        HttpURLConnection urlConnection = (HttpURLConnection) url1.openConnection();
        // For example, id 42 and code abc give "Basic " followed by the Base64 of "42:abc";
        // NO_WRAP keeps the encoding on one line, since a line break would split the header.
        String userCredentials = myuid + ":" + code;
        String basicAuth = "Basic " + new String(Base64.encode(userCredentials.getBytes(), Base64.NO_WRAP));
        urlConnection.setRequestProperty("Authorization", basicAuth);
        return urlConnection;
    }

    private HttpURLConnection getConnection(String url) throws IOException {
        return getConnection(url, "" + myuid, code);
    }

    /**
     * Joins URL-encoded name=value pairs with &; for example ("data", {"a":1}) becomes
     * data=%7B%22a%22%3A1%7D. An empty iterable gives an empty string.
     */
    private static String getQuery(Iterable<NameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (NameValuePair pair : params) {
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }

        return result.toString();
    }

    private static JsonElement post(String url, String myuid, String code, String postParameters) throws IOException {

        HttpURLConnection conn = null;
        try {
            Log.d("ServiceAPI", "Request to : " + url);
            Log.d("ServiceAPI", "Request data : " + postParameters);

            // Credentials are passed in explicitly because login posts before any instance holds a
            // code.
            conn = getConnection(url, myuid, code);

            conn.setReadTimeout(10000 /*milliseconds*/);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("charset", "utf-8");

            // Send the payload as a form-encoded "data" field
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            List<NameValuePair> data = new ArrayList<NameValuePair>();
            data.add(new NameValuePair("data", postParameters));
            writer.write(getQuery(data));
            writer.flush();
            writer.close();
            os.close();

            // The body has to be written and its stream closed before the response is requested.
            conn.connect();
            // The body is read before the status is checked; HttpURLConnection's getInputStream
            // throws IOException for error statuses, so such failures surface as that exception,
            // and the null return covers any other status that still yields a body.
            JsonElement response = Utils.parse(conn.getInputStream());
            int responseCode = conn.getResponseCode();

            return responseCode == HttpURLConnection.HTTP_OK ? response : null;
        } finally {
            // Disconnects on every path, including exceptions thrown while writing or parsing.
            if (conn != null) conn.disconnect();
        }
    }

    private static JsonElement get(String url, String myuid, String code, NameValuePair... params) throws IOException {
        HttpURLConnection conn = null;
        try {
            // Adds the encoded params as a query string only when some are given; for example, a
            // single pair (a, 1) turns "/x" into "/x?a=1".
            String suffix = (params.length > 0) ? ("?" + getQuery(Arrays.asList(params))) : "";
            conn = getConnection(url + suffix, myuid, code);

            conn.setReadTimeout(10000 /*milliseconds*/);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("charset", "utf-8");

            conn.connect();
            JsonElement response = Utils.parse(conn.getInputStream());
            int responseCode = conn.getResponseCode();

            return responseCode == HttpURLConnection.HTTP_OK ? response : null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private JsonElement get(String url, NameValuePair... params) throws IOException {
        return get(url, "" + myuid, code, params);
    }

    private JsonElement post(String url, String data) throws IOException {
        return post(url, "" + myuid, code, data);
    }

    private JsonElement post(String url, JsonObject data) throws IOException {
        return post(url, "" + myuid, code, data.toString());
    }

    /**
     * Authenticates the request itself with the given myuid and code, then stores the user id and
     * code from the response. The body carries the stored user id, if one exists, and the app
     * version. Throws if the response is missing, is not a JSON object, or lacks user_id or code.
     */
    public static void login(String facebookId, String displayName, String myuid, String code) throws Throwable {
        JsonObject parameters = new JsonObject();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(CONTEXT);

        if (facebookId != null) {
            parameters.addProperty("facebook_id", facebookId);
        }
        parameters.addProperty("display_name", displayName);

        long gotMyUID = preferences.getLong(KEY_LOGGED_USER, -1);
        if (gotMyUID != -1) {
            parameters.addProperty("user_id", gotMyUID);
        }
        String version = Utils.getVersion();
        parameters.addProperty("app_version", version);

        // Uses the static post, so the Basic header comes from the myuid and code parameters
        // rather than any stored credentials.
        JsonObject response = (JsonObject) post("/login.php", myuid, code, parameters.toString());
        long uid = response.get("user_id").getAsLong();
        String getcode = response.get("code").getAsString();

        // commit writes synchronously, so the new values are in place before the new instance
        // below reads them in its constructor; saving version here is what hasVersionChanged later
        // compares against.
        preferences.edit()
                .putLong(KEY_LOGGED_USER, uid)
                .putString(KEY_CODE, getcode)
                .putString(APP_VERSION_KEY, version)
                .commit();

        // Replaces the singleton so that myuid and code are reloaded from preferences.
        instance = new ServiceAPI();
    }

    public static boolean isLoggedIn() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(CONTEXT);
        return preferences.contains(KEY_CODE) && preferences.contains(KEY_LOGGED_USER);
    }

    /**
     * Compares the version saved by the last login with the running one; before any login the
     * stored value is the empty default.
     */
    public static boolean hasVersionChanged() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(CONTEXT);
        String oldVersion = preferences.getString(APP_VERSION_KEY, "");
        String version = Utils.getVersion();
        return !oldVersion.equals(version);
    }


    /**
     * Logs in with the fixed service user and password below as the request's Basic credentials.
     */
    public static void login(String facebookId, String displayName) throws Throwable {
        String user = "YOUR_SERVICE_USER";
        String password = "YOUR_SERVICE_PASSWORD";

        login(facebookId, displayName, user, password);
    }

    public void register(String notifId) throws IOException {
        // Skips registration when no user id is stored.
        if (myuid == -1) return;

        JsonObject parameters = new JsonObject();
        parameters.addProperty("notif_id", notifId);
        post("/register.php", parameters.toString());
    }

    public static class TreatResponse implements Serializable {
        public UserStats stats;
        public SpreadDesc spreadDesc;
    }

    public static class SafeChangeDesc implements Serializable {
        public double added;
        public int safeId;
    }

    /**
     * Under the naming policy used below, Gson maps camelCase fields to underscore names, e.g.
     * moneyToSpread reads money_to_spread and safeChangesDesc reads safe_changes_desc.
     */
    public static class SpreadDesc implements Serializable {
        public double moneyToSpread;
        public double leftovers;
        public ArrayList<SafeChangeDesc> safeChangesDesc;
    }

    public static class LogScoreResults implements Serializable {
        public boolean ok;
        public SpreadDesc spreadDesc;
        public Safe safe;
        public Safe safeBefore;
    }

    public static class GraphScores {
        public GraphScore yourScore;
        public ArrayList<GraphScore> top10Scores;
    }

    public static class OverallScores {
        public OverallScore yourScore;
        public ArrayList<OverallScore> top10Scores;
    }

    public LogScoreResults logScore(int graphId, long timeToWin, int movesToWin) throws Throwable {
        JsonObject data = new JsonObject();
        data.addProperty("user_id", myuid);
        data.addProperty("graph_id", graphId);
        data.addProperty("time_to_win", timeToWin);
        data.addProperty("moves_to_win", movesToWin);
        // Builds a new Gson for each call, configured for underscore names; when post returns
        // null, fromJson returns null as well.
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

        return gson.fromJson(post("/scores/logScore.php", data.toString()), LogScoreResults.class);
    }

    public UserStats getUserStats() throws IOException {
        JsonObject data = new JsonObject();
        data.addProperty("user_id", myuid);
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

        return gson.fromJson(post("/safes/userStats.php", data.toString()), UserStats.class);
    }

    public ArrayList<Safe> getOthersSafes() throws IOException {
        JsonObject data = new JsonObject();
        data.addProperty("user_id", myuid);
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

        return gson.fromJson(post("/safes/othersSafes.php", data.toString()), new TypeToken<ArrayList<Safe>>() {
        }.getType());
    }

    /**
     * Sends an empty JSON object; the user is identified only by the Authorization header.
     */
    public TreatResponse requestTreat() throws IOException {
        JsonObject data = new JsonObject();
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

        return gson.fromJson(post("/requestTreat.php", data.toString()), TreatResponse.class);
    }

    public OverallScores getScores() throws Throwable {
        JsonObject data = new JsonObject();
        data.addProperty("user_id", myuid);
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

        return gson.fromJson(post("/scores/getScores.php", data.toString()), OverallScores.class);
    }

    public GraphScores getGraphScore(int graphId) throws Throwable {
        JsonObject data = new JsonObject();
        data.addProperty("user_id", myuid);
        data.addProperty("graph_id", graphId);
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

        return gson.fromJson(post("/scores/getScoreForGraph.php", data.toString()), GraphScores.class);
    }

    /**
     * Generic form of the post-then-map pattern used above, with the caller supplying the Gson.
     */
    private <T> T post(String url, String data, Gson gson, Class<T> returnClass) throws Throwable {
        return gson.fromJson(post(url, data), returnClass);
    }

    /**
     * Omits graph_id, leaving the choice of graph to the response; the returned graph's id is
     * taken from its graph_id field.
     */
    public Graph getGraph() throws Throwable {
        JsonObject data = new JsonObject();
        data.addProperty("user_id", myuid);

        // The cast throws if the response is a JSON array, and a null response fails at the get
        // below.
        JsonObject response = (JsonObject) post("/graphs/getGraph.php", data);
        // graph_json is itself a JSON document carried as a string, so Graph.fromJson parses it a
        // second time before graph_id is copied onto the result.
        String json = response.get("graph_json").getAsString();
        Graph graph = Graph.fromJson(json);
        graph.id = response.get("graph_id").getAsInt();

        return graph;
    }

    /**
     * Same as getGraph() but requests a specific graph_id.
     */
    public Graph getGraph(int graphId) throws Throwable {
        JsonObject data = new JsonObject();
        data.addProperty("user_id", myuid);
        data.addProperty("graph_id", graphId);

        JsonObject response = (JsonObject) post("/graphs/getGraph.php", data);
        String json = response.get("graph_json").getAsString();
        Graph graph = Graph.fromJson(json);
        graph.id = response.get("graph_id").getAsInt();

        return graph;
    }
}
