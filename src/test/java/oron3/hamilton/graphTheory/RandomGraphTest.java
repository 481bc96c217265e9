package oron3.hamilton.graphTheory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oron3.hamilton.AppTestBase;
import oron3.hamilton.algorithms.ActionRecycler;
import oron3.hamilton.algorithms.CircleExtending;
import oron3.hamilton.algorithms.HamiltonNP;
import oron3.hamilton.algorithms.RestFirstHeuristic;
import oron3.hamilton.graphTheory.Graph.Vertex;

/**
 * Graph.randomGraph() and its Hamilton flag, raced by HamiltonNP and CircleExtending, and the
 * rules the race rests on.
 */
public class RandomGraphTest extends AppTestBase {

    /**
     * No limit per call: on a rare graph the exact search takes minutes, and a timeout can't stop it.
     * So 20 calls, and more only until a graph without a circle has been met.
     */
    @Test(timeout = 600000)
    public void randomGraphsGetTheRightFlagAndNoSize() {
        int without = 0, i;
        for (i = 0; i < 100 && (i < 20 || without == 0); i++) {
            Graph g = Graph.randomGraph();
            boolean has = np(g).equals(HamiltonNP.HAMILTONIAN);
            if (!has) without++;
            assertEquals("call " + i + ": " + g.getN() + " vertices, " + edges(g), has, g.isHamiltonian);
            // CircleExtending weighs the vertices, not the graph: no setSize, no size.
            assertEquals(0, g.getW());
        }
        // Both kinds were met, so HamiltonNP's negative answer also ended the race.
        assertTrue(without > 0 && without < i);
    }

    @Test(timeout = 30000)
    public void hamiltonNPDecidesAndLeavesTheGraphAsFound() {
        assertEquals(HamiltonNP.HAMILTONIAN, np(graph(5, 0, 1, 1, 2, 2, 3, 3, 4, 4, 0)));
        Graph cube = cube();
        String before = edges(cube);
        List<Vertex> vertices = new ArrayList<>(cube.getVertices());
        assertEquals(HamiltonNP.HAMILTONIAN, np(cube));
        assertEquals(before, edges(cube));
        assertEquals(vertices, cube.getVertices());
        Graph petersen = petersen();
        before = edges(petersen);
        assertEquals(HamiltonNP.NOT_HAMILTONIAN, np(petersen));
        assertEquals(before, edges(petersen));
        assertEquals(HamiltonNP.NOT_HAMILTONIAN, np(graph(4, 0, 1, 1, 2, 2, 0, 2, 3)));
    }

    @Test(timeout = 30000)
    public void circleExtendingFindsACircleAndRejectsLowDegree() {
        assertEquals(CircleExtending.HAMILTONIAN, ce(cube()));
        assertEquals(CircleExtending.NOT_HAMILTONIAN, ce(graph(4, 0, 1, 1, 2, 2, 0, 2, 3)));
        // The start, 0, has degree two but lies on no circle: it joins two triangles by bridges.
        assertEquals(CircleExtending.NOT_HAMILTONIAN, ce(graph(7, 0, 1, 0, 4, 1, 2, 2, 3, 3, 1, 4, 5, 5, 6, 6, 4)));
    }

    @Test(timeout = 10000)
    public void stopOrInterruptEndsASleepingOrPausedSearch() throws InterruptedException {
        CircleExtending ce = slow(60000);
        Thread t = start(ce, Thread.State.TIMED_WAITING);
        t.interrupt();
        t.join(2000);
        assertFalse("interrupted in its sleep", t.isAlive());
        for (int stop = 0; stop < 2; stop++) {
            ce = slow(50);
            t = start(ce, Thread.State.TIMED_WAITING);
            ce.pause();
            while (t.getState() != Thread.State.WAITING) Thread.sleep(1);
            if (stop == 0) ce.stop(); else t.interrupt();
            t.join(2000);
            assertFalse(stop == 0 ? "stopped while paused" : "interrupted while paused", t.isAlive());
        }
    }

    @Test(timeout = 10000)
    public void copyAndRemoveVertex() {
        Graph cube = cube();
        Graph copy = new Graph(cube);
        assertEquals(edges(cube), edges(copy));
        assertNotSame(cube.getVertex(0), copy.getVertex(0));
        copy.removeVertex(copy.getVertex(0));
        assertEquals(7, copy.getN());
        assertEquals(null, copy.getVertex(0));
        assertEquals("1-3 1-5 2-3 2-6 3-7 4-5 4-6 5-7 6-7 | 2 2 3 2 3 3 3", edges(copy));
        assertEquals("0-1 0-2 0-4 1-3 1-5 2-3 2-6 3-7 4-5 4-6 5-7 6-7 | 3 3 3 3 3 3 3 3", edges(cube));
    }

    @Test(timeout = 10000)
    public void ruiningComponentCountsOnACopy() {
        // Three triangles meeting at 0: without 0, three parts, more than the one vertex removed.
        Graph g = graph(7, 0, 1, 1, 2, 2, 0, 0, 3, 3, 4, 4, 0, 0, 5, 5, 6, 6, 0);
        String before = edges(g);
        assertTrue(Graph.isRuiningComponent(Collections.singletonList(g.getVertex(0)), g));
        assertEquals(before, edges(g));
    }

    @Test(timeout = 10000)
    public void actionRecyclerUndoesVertexRemovalsLastFirst() {
        Graph g = cube();
        String before = edges(g);
        ActionRecycler ar = new ActionRecycler();
        ar.perform(new ActionRecycler.VertexRemoval(g, g.getVertex(0)));
        ar.perform(new ActionRecycler.VertexRemoval(g, g.getVertex(1)));
        String without01 = edges(g);
        assertEquals("2-3 2-6 3-7 4-5 4-6 5-7 6-7 | 2 2 2 2 3 3", without01);
        ar.perform(new ActionRecycler.VertexRemoval(g, g.getVertex(3)));
        ar.undoAction();
        assertEquals(without01, edges(g));
        ar.redoAction();
        assertEquals("2-6 4-5 4-6 5-7 6-7 | 1 2 2 3 2", edges(g));
        // Undo the last removal, then perform another one while the undone one waits to be redone.
        ar.undoAction();
        ar.perform(new ActionRecycler.VertexRemoval(g, g.getVertex(7)));
        ar.undoAll();
        assertEquals(before, edges(g));
        assertEquals(8, g.getN());
    }

    private static String np(Graph g) {
        final String[] event = new String[1];
        new HamiltonNP(g) {
            @Override public void onEvent(String e) {
                event[0] = e;
            }

            @Override public long getTickDelay(int n) {
                return 0L;
            }
        }.run();
        return event[0];
    }

    private static String ce(Graph g) {
        final String[] event = new String[1];
        new CircleExtending(g, new RestFirstHeuristic()) {
            @Override public void onEvent(String e) {
                event[0] = e;
            }
        }.run();
        return event[0];
    }

    /** CircleExtending on the cube, sleeping delay ms at each tick. */
    private static CircleExtending slow(final long delay) {
        return new CircleExtending(cube(), new RestFirstHeuristic()) {
            @Override public long getTickDelay(int n) {
                return delay;
            }
        };
    }

    /** Runs a on a thread of its own and waits until that thread is in the given state. */
    private static Thread start(CircleExtending a, Thread.State state) throws InterruptedException {
        Thread t = new Thread(a);
        t.setDaemon(true);
        t.start();
        while (t.getState() != state) Thread.sleep(1);
        return t;
    }

    /** Edges as sorted "u-v" id pairs, then the degrees by vertex id. */
    private static String edges(Graph g) {
        List<String> pairs = new ArrayList<>();
        for (Graph.Edge e : g.getEdges()) {
            int u = e.getU().getId(), v = e.getV().getId();
            pairs.add(Math.min(u, v) + "-" + Math.max(u, v));
        }
        Collections.sort(pairs);
        StringBuilder s = new StringBuilder();
        for (String p : pairs) s.append(p).append(' ');
        s.append('|');
        for (int id = 0; id < 10; id++) if (g.getVertex(id) != null) s.append(' ').append(g.getVertex(id).getDeg());
        return s.toString();
    }

    private static Graph graph(int n, int... ends) {
        Graph g = new Graph(n);
        for (int i = 0; i < ends.length; i += 2) g.addEdge(g.getVertex(ends[i]), g.getVertex(ends[i + 1]));
        return g;
    }

    /** Outer 5-cycle 0-4, spokes i to i+5, inner pentagram 5-9: cubic, no Hamilton circle. */
    private static Graph petersen() {
        Graph g = new Graph(10);
        for (int i = 0; i < 5; i++) {
            g.addEdge(g.getVertex(i), g.getVertex((i + 1) % 5));
            g.addEdge(g.getVertex(i), g.getVertex(i + 5));
            g.addEdge(g.getVertex(i + 5), g.getVertex(5 + (i + 2) % 5));
        }
        return g;
    }

    /** The 3-cube: i and j joined when their ids differ in one bit. */
    private static Graph cube() {
        Graph g = new Graph(8);
        for (int i = 0; i < 8; i++) for (int b = 1; b < 8; b <<= 1) g.addEdge(g.getVertex(i), g.getVertex(i ^ b));
        return g;
    }
}
