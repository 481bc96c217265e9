// Stand-in for the game's web service (not the real server): runs on 127.0.0.1 for tests and the launcher; users, graphs, scores and safes live in memory.
package gameserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** The fixed levels handed out by getGraph.php, as edge lists, and their Graph JSON. */
final class Levels {

    static final class Level {
        final int id;
        final String name;
        final int n;
        final boolean hamiltonian;
        final int[][] edges;

        Level(int id, String name, int n, boolean hamiltonian, int[][] edges) {
            this.id = id;
            this.name = name;
            this.n = n;
            this.hamiltonian = hamiltonian;
            this.edges = edges;
        }

        /** The JSON the app's Graph.fromJson reads (no screenSize/vertices). */
        String graphJson() {
            JsonObject o = new JsonObject();
            o.addProperty("isHamiltonian", hamiltonian);
            o.addProperty("n", n);
            o.addProperty("edgeMatrix", Base64.getEncoder().encodeToString(edgeMatrixBytes()));
            return o.toString();
        }

        /** Cell [u][v] is bit u*n+v, lowest bit of each byte first, in n*n/8+1 bytes. */
        byte[] edgeMatrixBytes() {
            byte[] bytes = new byte[n * n / 8 + 1];
            for (int[] e : edges) {
                int bit = e[0] * n + e[1];
                bytes[bit / 8] |= (byte) (1 << (bit % 8));
            }
            return bytes;
        }
    }

    static final List<Level> ALL = new ArrayList<>();

    static {
        // 1: wheel with 5 vertices, hub 0 and rim 1-3-2-4. Hamilton circle 0-1-3-2-4-0. The rim is not
        // in id order, so the level does not start solved.
        ALL.add(new Level(1, "wheel W5", 5, true, new int[][] {
                {0, 1}, {0, 2}, {0, 3}, {0, 4},
                {1, 3}, {2, 3}, {2, 4}, {1, 4}}));
        // 2: complete bipartite K(2,3), sides {0,1} and {2,3,4}. Unbalanced sides: no Hamilton circle.
        ALL.add(new Level(2, "K(2,3)", 5, false, new int[][] {
                {0, 2}, {0, 3}, {0, 4}, {1, 2}, {1, 3}, {1, 4}}));
        // 3: 6-cycle 0-2-4-1-5-3-0 with chords 0-1 and 2-5 (the cycle is a Hamilton circle; id order is not).
        ALL.add(new Level(3, "6-cycle with two chords", 6, true, new int[][] {
                {0, 2}, {2, 4}, {1, 4}, {1, 5}, {3, 5}, {0, 3}, {0, 1}, {2, 5}}));
        // 4: cube Q3, vertices 0..7 joined when they differ in one bit. Gray code 0-1-3-2-6-7-5-4-0.
        ALL.add(new Level(4, "cube Q3", 8, true, new int[][] {
                {0, 1}, {0, 2}, {0, 4}, {1, 3}, {1, 5}, {2, 3},
                {2, 6}, {3, 7}, {4, 5}, {4, 6}, {5, 7}, {6, 7}}));
        // 5: Petersen graph: outer 5-cycle 0..4, spokes i-(i+5), inner pentagram. Not Hamiltonian.
        ALL.add(new Level(5, "Petersen", 10, false, new int[][] {
                {0, 1}, {1, 2}, {2, 3}, {3, 4}, {0, 4},
                {0, 5}, {1, 6}, {2, 7}, {3, 8}, {4, 9},
                {5, 7}, {7, 9}, {6, 9}, {6, 8}, {5, 8}}));
    }

    static Level get(int id) {
        for (Level level : ALL) {
            if (level.id == id) {
                return level;
            }
        }
        return null;
    }

    private Levels() {
    }
}
