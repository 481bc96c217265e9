// Stand-in for the game's web service (not the real server): runs on 127.0.0.1 for tests and the launcher; users, graphs, scores and safes live in memory.
package gameserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.*;

/** In-memory game service answering the app's /hamilton/2/... POST requests. */
public class GameServer implements HttpHandler {

    static final String PREFIX = "/hamilton/2";
    static final double FIRST_ACTUAL = 10.0;
    static final double FIRST_CAPACITY = 20.0;
    static final double DAILY_TREAT = 5.0;

    static final class User {
        long id;
        String code, displayName, facebookId;
        double money;
        LocalDate lastTreat;
    }

    /** One logged try (one logScore request). */
    static final class Try {
        long userId, timeToWin;
        int graphId, movesToWin, score;
    }

    /** One safe per level; ownerId 0 means nobody owns it yet. */
    static final class SafeState {
        long ownerId;
        double actual, capacity;
    }

    // Output records, mirroring the app's classes; the naming policy turns the fields to snake_case.
    static final class Safe {
        long userId;
        int graphId;
        String displayName;
        double actual, capacity;
    }

    static final class SafeChangeDesc {
        double added;
        int safeId;
    }

    static final class SpreadDesc {
        double moneyToSpread, leftovers;
        List<SafeChangeDesc> safeChangesDesc = new ArrayList<>();
    }

    static final class GraphScore {
        String displayName, facebookId;
        long userId;
        int movesToWin;
        long timeToWin;
        int graphId, score, rank;
    }

    static final class OverallScore {
        String displayName, facebookId;
        long userId, totalTime;
        int totalMoves, graphsSolved, score, totalTries;
        double avgScore;
    }

    /** Thrown by handlers to answer an HTTP error with {"error": message}. */
    static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .serializeNulls()
            .disableHtmlEscaping()
            .create();
    private final SecureRandom random = new SecureRandom();
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final List<Try> tries = new ArrayList<>();
    private final Map<Integer, SafeState> safes = new HashMap<>();
    private long nextUserId = 1;
    private HttpServer http;

    public static GameServer start(int port) throws IOException {
        GameServer server = new GameServer();
        for (Levels.Level level : Levels.ALL) {
            server.safes.put(level.id, new SafeState());
        }
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.createContext("/", server);
        server.http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        GameServer server = start(port);
        System.out.println(server.getUrl());
        // The server's dispatcher thread is not a daemon, so the JVM keeps running.
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object answer;
        try {
            answer = dispatch(exchange);
        } catch (ApiError e) {
            status = e.status;
            answer = answer("error", e.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            answer = answer("error", "bad request: " + e);
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object dispatch(HttpExchange exchange) throws ApiError, IOException {
        String path = exchange.getRequestURI().getPath();
        String endpoint = path.startsWith(PREFIX + "/") ? path.substring(PREFIX.length()) : "";
        List<String> known = List.of("/login.php", "/graphs/getGraph.php", "/scores/logScore.php",
                "/scores/getScoreForGraph.php", "/scores/getScores.php", "/safes/userStats.php",
                "/safes/othersSafes.php", "/requestTreat.php");
        if (!known.contains(endpoint)) {
            throw new ApiError(404, "unknown path " + path);
        }
        if (!"POST".equals(exchange.getRequestMethod())) {
            throw new ApiError(405, "use POST");
        }
        JsonObject data = readData(exchange);
        if (endpoint.equals("/login.php")) {
            return login(data);
        }
        User user = authenticate(exchange.getRequestHeaders().getFirst("Authorization"));
        switch (endpoint) {
            case "/graphs/getGraph.php":
                return getGraph(user, data);
            case "/scores/logScore.php":
                return logScore(user, data);
            case "/scores/getScoreForGraph.php":
                return graphScores(user, level(data).id);
            case "/scores/getScores.php":
                return overallScores(user);
            case "/safes/userStats.php":
                return userStats(user);
            case "/safes/othersSafes.php":
                return safesOf(user, false);
            default:
                return requestTreat(user);
        }
    }

    /** The body is a form; the JSON sits URL-encoded in the field "data". */
    private JsonObject readData(HttpExchange exchange) throws ApiError, IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String json = "{}";
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals("data")) {
                json = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        try {
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(400, "data is not a JSON object");
        }
    }

    private User authenticate(String header) throws ApiError {
        if (header != null && header.startsWith("Basic ")) {
            try {
                String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
                int colon = pair.indexOf(':');
                User user = users.get(Long.parseLong(pair.substring(0, colon)));
                if (user != null && user.code.equals(pair.substring(colon + 1))) {
                    return user;
                }
            } catch (RuntimeException e) {
                // falls through to 401
            }
        }
        throw new ApiError(401, "unknown user or wrong code");
    }

    private Object login(JsonObject data) throws ApiError {
        String name = text(data, "display_name");
        if (name == null || name.isEmpty()) {
            throw new ApiError(400, "display_name is required");
        }
        User user = null;
        if (data.has("user_id") && !data.get("user_id").isJsonNull()) {
            user = users.get(data.get("user_id").getAsLong());
        }
        if (user == null) {
            user = new User();
            user.id = nextUserId++;
            byte[] token = new byte[12];
            random.nextBytes(token);
            user.code = Base64.getUrlEncoder().withoutPadding().encodeToString(token);
            users.put(user.id, user);
        }
        user.displayName = name;
        if (text(data, "facebook_id") != null) {
            user.facebookId = text(data, "facebook_id");
        }
        return answer("user_id", user.id, "code", user.code);
    }

    private Object getGraph(User user, JsonObject data) throws ApiError {
        Levels.Level chosen = null;
        if (data.has("graph_id")) {
            chosen = level(data);
        } else {
            for (Levels.Level level : Levels.ALL) {
                if (chosen == null && best(user.id, level.id) == null) {
                    chosen = level;
                }
            }
            if (chosen == null) {
                chosen = Levels.ALL.get(0);
            }
        }
        return answer("graph_id", chosen.id, "graph_json", chosen.graphJson());
    }

    private Object logScore(User user, JsonObject data) throws ApiError {
        Levels.Level level = level(data);
        if (!data.has("time_to_win") || !data.has("moves_to_win")) {
            throw new ApiError(400, "time_to_win and moves_to_win are required");
        }
        Try t = new Try();
        t.userId = user.id;
        t.graphId = level.id;
        t.timeToWin = data.get("time_to_win").getAsLong();
        t.movesToWin = data.get("moves_to_win").getAsInt();
        t.score = (int) Math.max(1, 1000 - 10L * t.movesToWin - t.timeToWin / 1000);

        SafeState safe = safes.get(level.id);
        Safe before = safe.ownerId == 0 ? null : safeOut(level.id, safe);
        SpreadDesc spread = null;
        if (safe.ownerId == 0) {
            // 1. first conqueror: the safe starts with fixed content and capacity.
            safe.ownerId = user.id;
            safe.actual = FIRST_ACTUAL;
            safe.capacity = FIRST_CAPACITY;
        } else {
            Try ownerBest = best(safe.ownerId, level.id);
            boolean beats = ownerBest == null || t.score > ownerBest.score;
            if (safe.ownerId != user.id && beats) {
                // 2. beat the owner's best: the safe and its content change hands.
                safe.ownerId = user.id;
            } else if (safe.ownerId != user.id) {
                // 3. did not beat the owner: steal a quarter of the content.
                double stolen = round2(safe.actual / 4);
                safe.actual = round2(safe.actual - stolen);
                user.money = round2(user.money + stolen);
                spread = new SpreadDesc();
                spread.moneyToSpread = stolen;
                spread.leftovers = 0;
            } else if (beats) {
                // 4. own safe, own best beaten: capacity grows by a quarter.
                safe.capacity = round2(safe.capacity * 1.25);
            } else {
                // 5. own safe, own best not beaten: lose a fifth of the content, capacity shrinks.
                double lost = Math.max(0.01, round2(safe.actual / 5));
                safe.actual = Math.max(0, round2(safe.actual - lost));
                safe.capacity = round2(safe.capacity * 0.9);
                safe.actual = Math.min(safe.actual, safe.capacity);
                spread = new SpreadDesc();
                spread.moneyToSpread = lost;
                spread.leftovers = lost;
            }
        }
        tries.add(t);

        return answer("ok", true, "safe", safeOut(level.id, safe), "safe_before", before, "spread_desc", spread);
    }

    private Object graphScores(User user, int graphId) {
        List<Try> bests = new ArrayList<>();
        for (User u : users.values()) {
            Try b = best(u.id, graphId);
            if (b != null) {
                bests.add(b);
            }
        }
        bests.sort((a, b) -> a.score != b.score ? Integer.compare(b.score, a.score)
                : a.timeToWin != b.timeToWin ? Long.compare(a.timeToWin, b.timeToWin)
                : Long.compare(a.userId, b.userId));
        List<GraphScore> top = new ArrayList<>();
        GraphScore yours = null;
        for (int i = 0; i < bests.size(); i++) {
            Try b = bests.get(i);
            User u = users.get(b.userId);
            GraphScore row = new GraphScore();
            row.displayName = u.displayName;
            row.facebookId = u.facebookId;
            row.userId = u.id;
            row.movesToWin = b.movesToWin;
            row.timeToWin = b.timeToWin;
            row.graphId = graphId;
            row.score = b.score;
            row.rank = i + 1;
            if (i < 10) {
                top.add(row);
            }
            if (u.id == user.id) {
                yours = row;
            }
        }
        return answer("your_score", yours, "top10_scores", top);
    }

    private Object overallScores(User user) {
        List<OverallScore> rows = new ArrayList<>();
        for (User u : users.values()) {
            OverallScore row = new OverallScore();
            row.displayName = u.displayName;
            row.facebookId = u.facebookId;
            row.userId = u.id;
            for (Levels.Level level : Levels.ALL) {
                Try b = best(u.id, level.id);
                if (b != null) {
                    row.graphsSolved++;
                    row.score += b.score;
                    row.totalTime += b.timeToWin;
                    row.totalMoves += b.movesToWin;
                }
            }
            for (Try t : tries) {
                if (t.userId == u.id) {
                    row.totalTries++;
                }
            }
            if (row.graphsSolved > 0) {
                row.avgScore = round2((double) row.score / row.graphsSolved);
                rows.add(row);
            }
        }
        rows.sort((a, b) -> a.score != b.score ? Integer.compare(b.score, a.score) : Long.compare(a.userId, b.userId));
        OverallScore yours = null;
        for (OverallScore row : rows) {
            if (row.userId == user.id) {
                yours = row;
            }
        }
        return answer("your_score", yours, "top10_scores", rows.subList(0, Math.min(10, rows.size())));
    }

    private Map<String, Object> userStats(User user) {
        return answer("money", user.money, "safes", safesOf(user, true));
    }

    /** Safes in level order: the user's own ones, or those owned by other users. */
    private List<Safe> safesOf(User user, boolean own) {
        List<Safe> list = new ArrayList<>();
        for (Levels.Level level : Levels.ALL) {
            SafeState safe = safes.get(level.id);
            if (own ? safe.ownerId == user.id : safe.ownerId != 0 && safe.ownerId != user.id) {
                list.add(safeOut(level.id, safe));
            }
        }
        return list;
    }

    /** The first request of a day fills the user's safes, in level order, with the treat. */
    private Object requestTreat(User user) {
        SpreadDesc spread = null;
        LocalDate today = LocalDate.now();
        if (!today.equals(user.lastTreat)) {
            user.lastTreat = today;
            spread = new SpreadDesc();
            spread.moneyToSpread = DAILY_TREAT;
            double left = DAILY_TREAT;
            for (Levels.Level level : Levels.ALL) {
                SafeState safe = safes.get(level.id);
                if (safe.ownerId == user.id) {
                    double added = round2(Math.min(left, Math.max(0, safe.capacity - safe.actual)));
                    safe.actual = round2(safe.actual + added);
                    left = round2(left - added);
                    SafeChangeDesc change = new SafeChangeDesc();
                    change.added = added;
                    change.safeId = level.id;
                    spread.safeChangesDesc.add(change);
                }
            }
            spread.leftovers = left;
        }
        return answer("stats", userStats(user), "spread_desc", spread);
    }

    private Levels.Level level(JsonObject data) throws ApiError {
        if (!data.has("graph_id")) {
            throw new ApiError(400, "graph_id is required");
        }
        Levels.Level level = Levels.get(data.get("graph_id").getAsInt());
        if (level == null) {
            throw new ApiError(404, "unknown graph_id " + data.get("graph_id"));
        }
        return level;
    }

    /** The user's best try on a graph (highest score, the earliest on a tie), or null. */
    private Try best(long userId, int graphId) {
        Try best = null;
        for (Try t : tries) {
            if (t.userId == userId && t.graphId == graphId && (best == null || t.score > best.score)) {
                best = t;
            }
        }
        return best;
    }

    private Safe safeOut(int graphId, SafeState state) {
        Safe safe = new Safe();
        safe.userId = state.ownerId;
        safe.graphId = graphId;
        safe.displayName = state.ownerId == 0 ? null : users.get(state.ownerId).displayName;
        safe.actual = state.actual;
        safe.capacity = state.capacity;
        return safe;
    }

    /** A JSON object answer from key/value pairs, in order. */
    private static Map<String, Object> answer(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static String text(JsonObject data, String key) {
        JsonElement e = data.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static double round2(double x) {
        return Math.round(x * 100) / 100.0;
    }
}
