/*
 * Searches for a Hamiltonian cycle in two stages. First it builds a cycle from a start vertex by
 * depth-first search with backtracking. Then it tries to lengthen that cycle by replacing each
 * cycle edge with a path through vertices not yet on it. The shared state is c (cycle vertices in
 * order, with the start repeated at the end once closed), cEdges, rest (vertices off the cycle),
 * blacklist (vertices backtracked away), and path and restEdges for the path currently being
 * built. onRun reports NOT_HAMILTONIAN, HAMILTONIAN or UNKNOWN through onEvent. Otherwise it lets
 * the Heuristic update edges and tries again. Every step calls tick with a PHASE constant.
 */
package oron3.hamilton.algorithms;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

import oron3.hamilton.graphTheory.Graph;
import oron3.hamilton.graphTheory.Graph.Edge;
import oron3.hamilton.graphTheory.Graph.Vertex;

public class CircleExtending extends Algorithm {

    public static final int PHASE_ADD_TO_CIRCLE = 0;
    public static final int PHASE_REMOVE_FROM_CIRCLE = 1;
    public static final int PHASE_CIRCLE_FOUND = 2;
    public static final int PHASE_ADD_TO_PATH = 3;
    public static final int PHASE_REMOVE_FROM_PATH = 4;
    public static final int PHASE_PATH_FOUND = 5;
    public static final int PHASE_EXTEND_CIRCLE_FINISHED = 6;
    public static final int PHASE_SHOW_RESULT = 7;

    public static final String UNKNOWN = "UNKNOWN";
    public static final String HAMILTONIAN = "HAMILTONIAN";
    public static final String NOT_HAMILTONIAN = "NOT_HAMILTONIAN";

    private final Heuristic h;
    protected ArrayList<Vertex> rest;
    protected ArrayList<Vertex> c;
    private ArrayList<Vertex> path;
    private final ArrayList<Edge> cEdges = new ArrayList<>();
    private ArrayList<Vertex> blacklist;
    private ArrayList<Edge> restEdges;
    private Edge edge;

    public CircleExtending(Graph g, Heuristic h) {
        super(g);
        this.h = h;
    }

    @Override public void onRun() throws StoppedException {

        // A vertex of degree below 2 can't have two cycle edges, so a minimum degree under 2 rules
        // out any Hamiltonian cycle.
        Vertex startV = g.minDegV();

        if (startV.getDeg() < 2) {
            onEvent(NOT_HAMILTONIAN);
            return;
        }


        while (true) {
            // Each pass rebuilds all search state from scratch.
            c = new ArrayList<>();
            cEdges.clear();
            rest = new ArrayList<>(g.getVertices());
            blacklist = new ArrayList<>();
            restEdges = new ArrayList<>();

            findCircle(startV);

            // Vertices dropped during backtracking go back into rest so that extendCircle can
            // route paths through them.
            rest.addAll(blacklist);

            extendCircle();

            // The count is n+1 because closing the cycle appends the start vertex a second time.
            if (c.size() == g.getN() + 1) {
                onEvent(HAMILTONIAN);
                return;
            }

            updateEdges();
            Comparator<Vertex> comparator = new Comparator<Vertex>() {
                @Override
                public int compare(Vertex v1, Vertex v2) {
                    return Double.compare(v1.getW(), v2.getW());
                }
            };
            // The next start is the first vertex in the graph's list. c is sorted by weight only
            // for this test and is rebuilt on the next pass. For example, a start weight of 5
            // against a largest cycle weight of 3 gives 4 > 3, which reports UNKNOWN.
            startV = g.getVertices().get(0);
            Collections.sort(c, comparator);
            if ((startV.getW() - 1) > c.get(c.size() - 1).getW()) {
                onEvent(UNKNOWN);
                return;
            }
            blink();

        }

    }

    private Vertex updateEdges() throws StoppedException {
        return h.updateEdges(this, c, rest, cEdges);
    }

    private void blink() throws StoppedException {
        for (int i = 0; i < 3; i++) {
            tick(PHASE_SHOW_RESULT);
            tick(PHASE_SHOW_RESULT);
        }
    }

    private void findCircle(Vertex startV) throws StoppedException {

        initCircle(startV);

        while (true) {

            Edge e;

            // Requiring at least 3 entries means the smallest accepted cycle is a triangle, not a
            // single edge traversed back.
            if (startV.connectedTo(c.get(c.size() - 1)) && c.size() >= 3) {
                addToCircle(g.getEdge(c.get(c.size() - 1), startV));
                tick(PHASE_CIRCLE_FOUND);
                break;
            }

            // Looks for an edge from the last vertex; when there is none, stepBack pops that
            // vertex and retries from the new last one, repeating until an edge is found or
            // stepBack ends the run.
            do {
                e = nextEdge();
            }
            while (e == null && (e = stepBack()) == null);      // finds new e in the backtracking and step back

            addToCircle(e);
        }

    }

    private Edge stepBack() throws StoppedException {
        // The popped vertex left rest when it was added and isn't put back, so nextEdge won't pick
        // it again in this search.
        Vertex v = c.remove(c.size() - 1);
        // Backtracking out of the start vertex: no cycle passes through it, so none through all.
        if (c.isEmpty()) {
            onEvent(NOT_HAMILTONIAN);
            throw new StoppedException();
        }
        removeFromCircle(c.get(c.size() - 1).getEdge(v));
        return nextEdge();
    }

    /**
     * Returns the first edge, in v's edge order, whose other end is still in rest, or null when
     * there is none.
     */
    private Edge nextEdge() {
        Vertex v = c.get(c.size() - 1);
        for (int i = 0; i < v.getDeg(); i++) {
            Edge e = v.getEdge(i);
            if (rest.contains(e.getEnd( v))) return e;
        }
        return null;
    }

    private void initCircle(Vertex startV) {
        c.add(startV);
        rest.remove(startV);
    }

    private void addToCircle(Edge e) throws StoppedException {
        // The new end is taken relative to the current last vertex, so e must touch that vertex.
        Vertex end = e.getEnd(c.get(c.size() - 1));
        c.add(end);
        cEdges.add(e);
        rest.remove(end);
        circlizeVertices();
        tick(PHASE_ADD_TO_CIRCLE);
    }

    /**
     * Hook called whenever the cycle changes; empty here and open to override.
     */
    protected void circlizeVertices() {
    }

    private void removeFromCircle(Edge e) throws StoppedException {
        Vertex v = e.getEnd(c.get(c.size() - 1));
        c.remove(v);
        cEdges.remove(e);
        blacklist.add(v);
        circlizeVertices();
        tick(PHASE_REMOVE_FROM_CIRCLE);
    }

    private void extendCircle() throws StoppedException {

        // c.size() is re-read on every pass, so the vertices of a path inserted at i+1 are paired
        // in later iterations and can be extended further.
        for (int i = 0; i < c.size() - 1; i++) {

            path = new ArrayList<>();
            restEdges = new ArrayList<>();

            try {
                getPath(c.get(i), c.get(i), c.get(i + 1), rest);
            } catch (PathFoundException e) {
                tick(PHASE_PATH_FOUND);
                // The path's edges take the place of the edge between the pair.
                cEdges.remove(g.getEdge(c.get(i), c.get(i + 1)));
                // restEdges holds every edge of the found path, including the final edge into the
                // destination.
                cEdges.addAll(restEdges);
                c.addAll(i + 1, path);  // add path to circle
                resetRestEdgesColor();

            } finally {
                // ready for next path: resetting the rest data.
                updateRest();
                circlizeVertices();
                resetRestVerticesColor();
                tick(PHASE_EXTEND_CIRCLE_FINISHED);
            }
        }
    }

    private void resetRestEdgesColor() {
    }

    private void resetRestVerticesColor() {
    }

    private void setRestEdgesColor(Color color) {
    }

    private void updateRest() {
        rest = new ArrayList<>(g.getVertices());
        rest.removeAll(c);
        blacklist.clear();
    }

    /**
     * Depth-first search from current: for each neighbour it first checks for dst, which throws
     * the found path, and otherwise recurses into the neighbours still in rest. The dst check is
     * skipped at src, so a path always holds at least one rest vertex. A vertex leaves rest on
     * entry and isn't put back on return, so each vertex is entered at most once per pair.
     */
    private void getPath(Vertex current, Vertex src, Vertex dst, Collection<Vertex> rest)
            throws PathFoundException, StoppedException {

        for (int i = 0; i < current.getDeg(); i++) {

            // a direct edge from the source to the destination is not a path through the rest
            if (current != src && current.getNeighbor(i) == dst) {
                Edge edge = g.getEdge(current, dst);
                restEdges.add(edge);
                throw new PathFoundException(path, restEdges);
            }

            if (rest.contains(current.getNeighbor(i))) {

                Vertex v = current.getNeighbor(i);

                Edge edge = g.getEdge(current, v);
                restEdges.add(edge);

                addToPath(v, rest);
                getPath(current.getNeighbor(i), src, dst, rest);
                removeFromPath(edge);

            }
        }

    }

    private void addToPath(Vertex v, Collection<Vertex> rest) throws StoppedException {
        path.add(v);
        rest.remove(v);
        tick(PHASE_ADD_TO_PATH);
    }

    private void removeFromPath(Edge e) throws StoppedException {
        Vertex v = path.remove(path.size() - 1);
        restEdges.remove(e);
        blacklist.add(v);
        if (e != null) tick(PHASE_REMOVE_FROM_PATH);
    }

    public boolean isStopped() {
        return stopped;
    }

    public ArrayList<Vertex> getRest() {
        return rest;
    }

    @Override
    public long getTickDelay(int i) {
        return 0L;
    }

    @Override
    public void onEvent(String s) {

    }

    @Override
    public void onStopped() {

    }

    @Override
    public void onFinally() {

    }

    @Override
    public String toString() {
        return "Circle Extending";
    }
}
