/*
 * Checks the rules beneath a level with no screen involved: PermutationHandler's circle order for
 * hand-placed vertices, the moves_queue Table's storage and ordering of Event rows, Preference
 * caching and listeners, GraphPreference, and the Graph JSON form. square() fixes vertex points so
 * orders can be predicted, and ids and edges turn results into comparable strings.
 */
package oron3.hamilton;

import static org.junit.Assert.*;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import oron3.hamilton.datatypes.Event;
import oron3.hamilton.gameplay.PermutationHandler;
import oron3.hamilton.genericdb.Table;
import oron3.hamilton.graphTheory.Graph;
import oron3.hamilton.manipulations.VertexPermutation;
import oron3.hamilton.utils.prefs.GraphPreference;
import oron3.hamilton.utils.prefs.Preference;

/**
 * The rules a level rests on: vertex order, the move tables, preferences and the Graph JSON.
 */
public class PlayRulesTest extends AppTestBase {

    /** A 4-cycle 0-1-2-3 on a 100x100 screen, its vertices around the centre in id order. */
    private static Graph square() {
        Graph g = new Graph(4);
        for (int i = 0; i < 4; i++) g.addEdge(g.getVertex(i), g.getVertex((i + 1) % 4));
        g.setSize(100, 100);
        // Points left, top, right and bottom of the centre (50,50), for ids 0 to 3.
        int[][] at = {{10, 50}, {50, 10}, {90, 50}, {50, 90}};
        for (int i = 0; i < 4; i++) g.getVertex(i).setLocation(at[i][0], at[i][1]);
        return g;
    }

    private static String ids(List<Graph.Vertex> vertices) {
        StringBuilder s = new StringBuilder();
        for (Graph.Vertex v : vertices) s.append(v.getId());
        return s.toString();
    }

    private static String edges(Graph g) {
        List<String> edges = new ArrayList<String>();
        // Each edge is written low-high and the list sorted, so direction and getEdges order don't
        // matter; edge (3,1) becomes 1-3.
        for (Graph.Edge e : g.getEdges()) edges.add(Math.min(e.getU().getId(), e.getV().getId()) + "-" + Math.max(e.getU().getId(), e.getV().getId()));
        java.util.Collections.sort(edges);
        return edges.toString();
    }

    @Test
    public void permutationRotatesToTheBasisAndSeesChanges() {
        Graph g = square();
        PermutationHandler perm = PermutationHandler.getInstance();
        perm.setGraph(g);
        // With 2 as basis, the square's order 0 1 2 3 reads 2301, putting vertex 0 at index 2.
        VertexPermutation onPress = perm.setBasis(g.getVertex(2));
        assertEquals("2301", ids(onPress.asList()));
        assertFalse(perm.hasPermutationChanged(onPress));
        assertEquals(2, perm.indexOf(g.getVertex(0)));

        // Vertex 2 dragged between 0 and 1.
        g.getVertex(2).setLocation(25, 25);
        assertTrue(perm.hasPermutationChanged(onPress));
        assertEquals("2130", ids(perm.getCurr().asList()));

        // Stored as a JSON array of ids, read back through the graph.
        perm.apply();
        assertEquals("[2,1,3,0]", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("permutation", null));
        assertEquals(perm.getCurr(), perm.permutation.get());
    }

    @Test
    public void tableKeepsEventsUntilRemoved() {
        Table<Event> table = HamiltonDatabase.getInstance().movesQueue;
        // The clause "1" matches every row, so null here means the table is empty.
        assertNull(table.get("1", new String[0]));
        Event move = Event.createMovement(7, 3, 2);
        // Set before add and read back true, so the flag is stored with the row; the timestamp
        // survives the same way.
        move.sentToServer = true;
        table.add(move);
        table.add(Event.createMirror(7, 1, -4));

        // serialNumber grows with each add, so ordering by it descending picks the later mirror,
        // whose negative toIndex survives storage.
        Event newest = table.get("1 order by serialNumber desc limit 1", new String[0]);
        assertEquals(Event.MIRROR, newest.type);
        assertEquals(-4, newest.toIndex);
        Event first = table.get("type = ? and levelId = ?", new String[]{String.valueOf(Event.MOVEMENT), "7"});
        assertEquals(3, first.vertexId);
        assertEquals(2, first.toIndex);
        assertTrue(first.sentToServer);
        assertEquals(move.ts, first.ts);
        assertTrue(first.serialNumber < newest.serialNumber);

        // With the mirror removed, the move is again the newest row.
        table.remove(newest);
        assertEquals(first.serialNumber, table.get("1 order by serialNumber desc limit 1", new String[0]).serialNumber);
        table.clear();
        assertNull(table.get("1", new String[0]));
    }

    @Test
    public void preferencesCacheAndTellOfChanges() {
        // Same key and default that AppTestBase gives EventLogger.levelMoves.
        Preference.IntPreference moves = new Preference.IntPreference("LEVEL_MOVES", 0);
        final List<Integer> seen = new ArrayList<Integer>();
        moves.addPreferenceListener(new Preference.PreferenceListener<Integer>() {
            @Override
            public void onValueChanged(boolean firstRead, Preference<Integer> preference) {
                seen.add(preference.get());
            }
        }, false);
        assertEquals(Integer.valueOf(0), moves.get());
        // get returns the default 0 while isSet is false, so a default is not a stored value.
        assertFalse(moves.isSet());

        // A write through another instance of the key refreshes this one's cache.
        new Preference.IntPreference("LEVEL_MOVES").set(3);
        new Preference.IntPreference("other").set(9);
        assertEquals(Integer.valueOf(3), moves.get());
        assertFalse(moves.setIfChanged(3));
        assertTrue(moves.setIfChanged(4));
        // seen ends as [3, 4]: the write to another key and the unchanged setIfChanged(3) add
        // nothing.
        assertEquals("[3, 4]", seen.toString());
        moves.clear();
        assertEquals(Integer.valueOf(0), moves.get());
        // Clearing the whole store reaches every instance's cache.
        moves.set(5);
        Preference.clearAll();
        // Before clearAll, moves held 5 in its own cache, yet afterwards it reads unset and 0.
        assertFalse(moves.isSet());
        assertEquals(Integer.valueOf(0), moves.get());

        // GraphPreference refreshes its inner JSON before its own cache.
        Graph g = square();
        GraphPreference saved = new GraphPreference("Graph", null);
        saved.set(g);
        assertTrue(saved.isSet());
        // get rebuilds a Graph from storage, so the comparison is by edge strings.
        assertEquals(edges(g), edges(saved.get()));
        saved.clear();
        assertFalse(new GraphPreference("Graph", null).isSet());
    }

    @Test
    public void graphJsonRoundTrip() {
        // The documented form: n=3, edges [0][1] (bit 1) and [1][2] (bit 5), no positions.
        Graph path = Graph.fromJson("{\"isHamiltonian\":false,\"n\":3,\"edgeMatrix\":\"IgA=\"}");
        assertEquals("[0-1, 1-2]", edges(path));
        assertFalse(path.isHamiltonian);
        assertFalse(path.toJson().contains("vertices"));

        Graph g = square();
        // The chord 3-1 makes the round trip carry more than the cycle.
        g.addEdge(g.getVertex(3), g.getVertex(1));
        g.isHamiltonian = true;
        g.id = 4;
        Graph back = Graph.fromJson(g.toJson());
        assertEquals(4, back.getN());
        assertEquals(edges(g), edges(back));
        assertTrue(back.isHamiltonian);
        assertEquals(4, back.id);
        // Width, positions and the circle order derived from them also come back.
        assertEquals(100, back.getW());
        assertEquals(90, back.getVertex(2).getX());
        assertEquals(ids(g.getVerticesSorted()), ids(back.getVerticesSorted()));
    }
}
