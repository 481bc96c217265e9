/*
 * Runs one level: it holds the graph, both interaction modes, the move logger and a level
 * stopwatch, and routes view events to the active mode. A tap on empty space returns to
 * hamiltonMode. A double tap on a vertex enters mirrorMode, and one on empty space leaves it. A
 * successful checkHamiltonian stops the clock, notifies the listener and clears the saved graph.
 * onPause instead saves the graph to a preference, which the listener-only constructor reloads.
 */
package oron3.hamilton.gameplay;

import java.util.List;

import oron3.hamilton.Stopper;
import oron3.hamilton.graphTheory.Graph;
import oron3.hamilton.graphTheory.Graph.Edge;
import oron3.hamilton.graphTheory.Graph.Vertex;
import oron3.hamilton.graphview.GraphView;
import oron3.hamilton.utils.prefs.GraphPreference;

public class GamePlay implements GraphView.GraphViewListener {

    public final GameMode hamiltonMode = new HamiltonMode(this);
    private final GameMode mirrorMode = new MirrorMode(this);
    protected final GraphPreference graphPreference = new GraphPreference("Graph", null);
    protected GraphFetchListener graphFetchListener;
    protected Graph g;
    protected GameMode gameMode = hamiltonMode;
    public EventLogger movesLogger;
    private boolean ended;
    private GameListener listener;
    private Stopper currentLevelStopper;
    private GraphView graphView;

    public GamePlay(Graph g, GameListener listener) {
        this.g = g;
        // Saved at once, so the listener-only constructor can later reload this graph.
        graphPreference.set(g);
        init(listener);
    }

    @Override
    public void onClick(Vertex v) {
        // A tap on empty space (null vertex) switches back to hamiltonMode first, and the null tap
        // is then passed to that mode as well.
        if (v == null && hamiltonMode != gameMode) setMode(hamiltonMode);
        gameMode.onClick(v);
    }

    /**
     * Walks the sorted vertices as a closed ring, and each consecutive pair must share an edge or
     * the answer is false. For n=4 at i=3, middle wraps to index 0 and right to index 1. With no
     * vertices the loop is skipped and the level counts as solved.
     */
    public boolean checkHamiltonian() {
        // Reset first, so only edges painted during this pass keep the hamiltonian color.
        gameMode.resetEdgesColor();
        int n = g.getN();
        List<Vertex> circle = g.getVerticesSorted();
        boolean ans = true;
        for (int i = 0; i < n; ++i) {
            Vertex curr = circle.get(i);
            Vertex middle = circle.get((i + 1) % n);
            Vertex right = circle.get((i + 2) % n);
            Edge e = curr.getEdge(middle);
            if(e==null){
                ans=false;
                continue;
            }
            // The edge is painted only when middle's distance from the line through curr and right
            // is not positive. This coloring never changes the answer.
            double dist = Utils.pointToLineDistance(curr.getCenter(), right.getCenter(), middle.getCenter());
            if (dist > 0.) continue;
            e.setColor(gameMode.edgeHamiltonianColor);
        }

        if (ans) {
            onHamiltonFound();
        }
        return ans;
    }

    /**
     * stop logs END and freezes the clock before the listener runs. end() then calls stop once
     * more, so two END events are logged, and clears the saved graph.
     */
    protected void onHamiltonFound() {
        stop();
        listener.onHamiltonFound();
        end();
    }

    public boolean undoMove() {
        return movesLogger.undo(graphView, g);
    }

    public void end() {
        stop();
        graphPreference.clear();
        ended = true;
    }

    private void init(GameListener listener) {
        currentLevelStopper = new Stopper("oron3.hamilton.currentLevelStopper");
        movesLogger = new EventLogger();
        hamiltonMode.setGraph(g);
        mirrorMode.setGraph(g);
        movesLogger.resetLevel();
        currentLevelStopper.reset();
        this.listener = listener;
    }

    public int currentGraphId() {
        return g.id;
    }


    public void stop() {
        currentLevelStopper.stop();
        movesLogger.logEnd(g.id);
    }

    public void onResume() {
        movesLogger.logBegin(g.id);
        currentLevelStopper.proceed();
    }

    /**
     * Once end() has set ended, this skips saving, so the cleared preference is not refilled.
     */
    public void onPause() {
        if (!ended) {
            stop();
            graphPreference.set(g);
        }
    }

    public long getLevelTime() {
        currentLevelStopper.tick();
        return currentLevelStopper.getCurrent();
    }

    public boolean isHamiltonian() {
        return g.isHamiltonian;
    }

    /**
     * Resumes whatever graph onPause or the other constructor last saved to the preference.
     */
    public GamePlay(GameListener listener) {
        g = graphPreference.get();
        init(listener);
    }

    public int getLevelMoves() {
        return movesLogger.getMovesCount();
    }

    @Override
    public void onDoubleTap(Vertex v) {
        // A double tap on a vertex only switches into mirrorMode, and a double tap on empty space
        // only leaves it. The active mode receives a double tap only when no switch happens.
        if (v != null && gameMode != mirrorMode) {
            setMode(mirrorMode);
            return;
        }
        if (v == null && gameMode == mirrorMode) {
            setMode(hamiltonMode);
            return;
        }
        gameMode.onDoubleTap(v);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Both modes receive size changes, not just the active one. The graph's hasBeenCirclized
        // flag lets only the first mode run the check.
        hamiltonMode.onSizeChanged(w, h, oldw, oldh);
        mirrorMode.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void onVertexMoves(Vertex v, int x, int y) {
        gameMode.onVertexMoves(v, x, y);
    }

    @Override
    public boolean onVertexPressed(Vertex v) {
        return gameMode.onVertexPressed(v);
    }

    @Override
    public void onVertexReleased(Vertex v) {
        gameMode.onVertexReleased(v);
    }

    /**
     * The old mode is disconnected before the new one connects. Calling setGraph again repaints
     * the default colors and resets the permutation handler, even when the same mode is set again.
     */
    public void setMode(GameMode gameMode) {
        this.gameMode.onDisconnect(graphView);
        this.gameMode = gameMode;
        this.gameMode.onConnect(graphView);
        if (g != null) this.gameMode.setGraph(g);
    }

    @Override
    public void onConnect(GraphView graphView) {
        this.graphView = graphView;
        // Runs even when hamiltonMode is already active, which repaints the graph in its default
        // colors.
        setMode(hamiltonMode);
    }

    @Override
    public void onDisconnect(GraphView graphView) {
        this.graphView = null;
    }

    public Graph getCurrentGraph() {
        return g;
    }


    public interface GameListener {
        void onHamiltonFound();
    }

}
