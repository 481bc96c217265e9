/*
 * Plays levels as a player would: play() opens FullscreenActivity at home once per test and swaps
 * in a HamiltonGameFragment for a given Graph. touch, tap, doubleTap and drag then send
 * MotionEvents to its GraphView while idle moves the clock in 16 ms frames. Outcomes are read from
 * the Graph's circle order, the moves counter, database row counts, the saved Graph preference and
 * the result screen.
 */
package oron3.hamilton;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.List;

import oron3.hamilton.datatypes.Event;
import oron3.hamilton.graphTheory.Graph;
import oron3.hamilton.graphview.GraphView;
import oron3.hamilton.scores.GameScoreFragment;
import oron3.hamilton.util.service.ServiceAPI;
import oron3.hamilton.utils.prefs.GraphPreference;

/**
 * Plays a level as a player does, and resumes a saved one: HamiltonGameFragment on the home
 * screen's activity, fingers on its GraphView.
 */
public class PlayLevelTest extends AppTestBase {
    /**
     * Null at the start of each test; the first play() sets it, and every later level, pause and
     * recreate in that test uses this one activity.
     */
    private ActivityController<FullscreenActivity> controller;

    /** 6-cycle 0-1-2-3-5-4-0, or with hamiltonian false a path 0-1-2-3-4-5 plus chord 1-4 (no circle). */
    private static Graph level(int id, boolean hamiltonian) {
        Graph g = new Graph(6);
        int[][] edges = hamiltonian ? new int[][]{{0, 1}, {1, 2}, {2, 3}, {3, 5}, {5, 4}, {4, 0}}
                : new int[][]{{0, 1}, {1, 2}, {2, 3}, {3, 4}, {4, 5}, {1, 4}};
        for (int[] e : edges) g.addEdge(g.getVertex(e[0]), g.getVertex(e[1]));
        g.id = id;
        g.isHamiltonian = hamiltonian;
        return g;
    }

    private Fragment screen() {
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.fullscreen_content);
    }

    /** Home screen first, then the level, as FullscreenActivity.onGraphFetched shows it. */
    private GraphView play(Graph g) throws Throwable {
        // Only the first call logs in and builds the activity; later calls replace the game
        // fragment in the same activity.
        if (controller == null) {
            // Frames come as the clock advances, not at once, so taps keep their timing.
            ShadowChoreographer.setPaused(true);
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("first_time", false).commit();
            ServiceAPI.login(null, "Player");
            controller = Robolectric.buildActivity(FullscreenActivity.class).setup();
            assertTrue(screen() instanceof StartGameFragment);
        }
        controller.get().getSupportFragmentManager().beginTransaction()
                .replace(R.id.fullscreen_content, HamiltonGameFragment.newInstance(g)).commit();
        // commit() only schedules the transaction; idle(1000) runs it and lets a second of frames
        // pass before the GraphView is fetched.
        idle(1000);
        return graphView();
    }

    private GraphView graphView() {
        return (GraphView) screen().getView().findViewById(R.id.fullscreen_content);
    }

    private String text(int id) {
        return ((android.widget.TextView) screen().getView().findViewById(id)).getText().toString();
    }

    private static void touch(View v, int action, float x, float y) {
        // Down and event time are both the current uptime, which the idle calls advance, so
        // GraphView measures holds in that clock.
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(ev);
        ev.recycle();
    }

    private static void tap(View view, float x, float y, long holdMs) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // The hold decides the gesture: 50 ms for a tap, 1000 ms for the long press in
        // claimNotHamiltonian.
        idle(holdMs);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    private static void tap(View view, Graph.Vertex v) {
        tap(view, v.getX(), v.getY(), 50);
        idle(400);
    }

    private static void doubleTap(View view, float x, float y) {
        tap(view, x, y, 50);
        // A 60 ms gap between two 50 ms taps reads as a double tap; the mirror test uses one on a
        // vertex to enter mirror mode and one on the centre to leave it.
        idle(60);
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        idle(50);
        touch(view, MotionEvent.ACTION_UP, x, y);
        idle(1000);
    }

    /** Drags vertex a onto the circle between b and c, as a finger does. */
    private static void drag(GraphView view, Graph g, int a, int b, int c) {
        Graph.Vertex v = g.getVertex(a), vb = g.getVertex(b), vc = g.getVertex(c);
        touch(view, MotionEvent.ACTION_DOWN, v.getX(), v.getY());
        idle(50);
        float x = (vb.getX() + vc.getX()) / 2f, y = (vb.getY() + vc.getY()) / 2f;
        touch(view, MotionEvent.ACTION_MOVE, x, y);
        idle(600);
        touch(view, MotionEvent.ACTION_UP, x, y);
        idle(1000);
    }

    /** The circle order (Graph.getVerticesSorted) as ids, from vertex 0. */
    private static String circle(Graph g) {
        List<Graph.Vertex> sorted = g.getVerticesSorted();
        StringBuilder s = new StringBuilder();
        // Rotates the sorted list so vertex 0 comes first; e.g. sorted [2,3,4,5,1,0] gives start 5
        // and "023451". Ids are single digits here, so the string is unambiguous.
        int start = sorted.indexOf(g.getVertex(0));
        for (int i = 0; i < sorted.size(); i++) s.append(sorted.get((start + i) % sorted.size()).getId());
        return s.toString();
    }

    private static long events(String table, int type) {
        return DatabaseUtils.queryNumEntries(HamiltonDatabase.getInstance().getReadableDatabase(),
                table, "type = ?", new String[]{String.valueOf(type)});
    }

    /** Waits for the score, logged off the main thread, and the result screen. */
    private GameScoreFragment result() throws InterruptedException {
        // Polls at most 500 times with a real 10 ms sleep, about 5 s, idling the main looper each
        // time so work posted from the logging thread is handled; a different fragment there makes
        // the cast throw.
        for (int i = 0; i < 500 && !(screen() instanceof GameScoreFragment); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (GameScoreFragment) screen();
    }

    private static boolean levelSaved() {
        return new GraphPreference("Graph", null).isSet();
    }

    @Test
    public void dragUndoAndSolveALevel() throws Throwable {
        Graph g = level(3, true);
        GraphView view = play(g);
        // The level opens with its vertices round the circle in id order.
        assertEquals("012345", circle(g));
        assertEquals("0", text(R.id.moves));

        tap(view, g.getVertex(2));
        idle(1000);
        assertEquals("012345", circle(g));
        assertEquals(0, events("events", Event.MOVEMENT));

        // Vertex 0 dropped between 1 and 2 turns 0 1 2 3 4 5 into 1 0 2 3 4 5, read from 0 as
        // 023451; the move goes to both events and moves_queue.
        drag(view, g, 0, 1, 2);
        assertEquals("023451", circle(g));
        assertEquals(1, events("events", Event.MOVEMENT));
        assertEquals(1, events("moves_queue", Event.MOVEMENT));
        assertEquals("1", text(R.id.moves));

        View undo = screen().getView().findViewById(R.id.undo);
        // The first undo restores 012345 and the counter; the second has nothing to undo, so the
        // counter stays and only one UNDO row exists after both clicks.
        undo.performClick();
        idle(1000);
        assertEquals("012345", circle(g));
        assertEquals("0", text(R.id.moves));
        undo.performClick();
        idle(1000);
        assertEquals("0", text(R.id.moves));
        assertEquals(1, events("events", Event.UNDO));

        // Vertex 4 between 5 and 0 gives 0 1 2 3 5 4, the level's Hamiltonian cycle, which ends
        // the level and clears the saved one.
        drag(view, g, 4, 5, 0);
        assertEquals("012354", circle(g));
        assertFalse(levelSaved());
        GameScoreFragment result = result();
        assertEquals(3, result.getArguments().getInt("graph_id"));
        // onHamiltonFound ran once: a found circle writes two END events (stop, then end).
        assertEquals(2, events("events", Event.END));

        // A level laid out solved ends at its first size change, once, though both modes hear it.
        Graph solved = new Graph(6);
        for (int i = 0; i < 6; i++) solved.addEdge(solved.getVertex(i), solved.getVertex((i + 1) % 6));
        solved.id = 4;
        play(solved);
        assertEquals(4, result().getArguments().getInt("graph_id"));
        // Two more END rows, 2 + 2 = 4, show the found circle was handled once for this level.
        assertEquals(4, events("events", Event.END));
    }

    @Test
    public void mirrorAStretchUndoItAndLeaveMirrorMode() throws Throwable {
        Graph g = level(3, true);
        GraphView view = play(g);
        // The first child of the GraphView is the OK button, hidden until a mirror stretch has
        // both ends.
        View ok = view.getChildAt(0);
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;

        // Leaving mirror mode before an end is chosen; then a new selection starts afresh.
        doubleTap(view, g.getVertex(3).getX(), g.getVertex(3).getY());
        tap(view, g.getVertex(3));
        doubleTap(view, cx, cy);
        assertEquals("012345", circle(g));

        doubleTap(view, g.getVertex(0).getX(), g.getVertex(0).getY());
        tap(view, g.getVertex(0));
        assertEquals(View.GONE, ok.getVisibility());
        tap(view, g.getVertex(2));
        assertEquals(View.VISIBLE, ok.getVisibility());
        ok.performClick();
        idle(1000);
        // Mirroring 0 to 2 reverses that stretch in place, giving 2 1 0 3 4 5, read from 0 as
        // 034521; it counts as one move and one MIRROR row.
        assertEquals("034521", circle(g));
        assertEquals(View.GONE, ok.getVisibility());
        assertEquals(1, events("events", Event.MIRROR));
        assertEquals("1", text(R.id.moves));

        screen().getView().findViewById(R.id.undo).performClick();
        idle(1000);
        assertEquals("012345", circle(g));
        assertEquals("0", text(R.id.moves));

        // Back in drag mode: one drag solves it.
        drag(view, g, 4, 5, 0);
        assertEquals("012354", circle(g));
        assertEquals(3, result().getArguments().getInt("graph_id"));
    }

    @Test
    public void claimNotHamiltonian() throws Throwable {
        GraphView view = play(level(3, true));
        // A 1000 ms press on the empty centre shows the not-Hamiltonian button.
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f, 1000);
        View button = screen().getView().findViewById(R.id.not_hamiltonian_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        idle(100);
        // Claiming on a Hamiltonian level opens the graph_is_hamiltonian dialog, keeps the game on
        // screen and leaves the level saved.
        assertNotNull(screen().getChildFragmentManager().findFragmentByTag("graph_is_hamiltonian"));
        assertTrue(screen() instanceof HamiltonGameFragment);
        assertTrue(levelSaved());

        view = play(level(2, false));
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f, 1000);
        button = screen().getView().findViewById(R.id.not_hamiltonian_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // On the non-Hamiltonian level the claim ends it: the saved level is already cleared with
        // no idle after the click, and the result carries id 2.
        assertFalse(levelSaved());
        assertEquals(2, result().getArguments().getInt("graph_id"));
    }

    /** Stopper time saved by the last pause, the level's or the campaign's. */
    private static long stopper(String name) {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getLong("oron3.hamilton." + name, -1);
    }

    @Test
    public void levelClockRunsOnlyWhileResumed() throws Throwable {
        play(level(3, true));
        // Stopper reads the wall clock, which Robolectric does not move.
        Thread.sleep(500);
        controller.pause();
        long level = stopper("currentLevelStopper"), campaign = stopper("campaignStopper");
        assertTrue(level >= 500 && campaign >= 500);
        Thread.sleep(500);
        controller.resume();
        controller.pause();
        // The second 500 ms passed while paused, so a resume and pause adds less than 500: neither
        // clock counted the paused time.
        assertTrue(stopper("currentLevelStopper") - level < 500);
        assertTrue(stopper("campaignStopper") - campaign < 500);
    }

    @Test
    public void pausedLevelComesBackAfterRecreate() throws Throwable {
        Graph g = level(3, true);
        GraphView view = play(g);
        // Vertex 4 between 2 and 3 gives 0 1 2 4 3 5, leaving the level unsolved for the recreate.
        drag(view, g, 4, 2, 3);
        assertEquals("012435", circle(g));
        ShadowChoreographer.setPaused(false);
        controller.recreate();
        ShadowChoreographer.setPaused(true);
        idle(1000);
        assertTrue(screen() instanceof HamiltonGameFragment);
        // A different GraphView shows the game fragment was rebuilt; the latest BEGIN row still
        // names level 3.
        assertNotSame(view, graphView());
        Event begin = HamiltonDatabase.getInstance().eventTable.get("type = ? order by serialNumber desc", new String[]{String.valueOf(Event.BEGIN)});
        assertEquals(3, begin.levelId);
        // Coordinates come from g, the Graph given to play, so this drop lands only if the rebuilt
        // level kept g's vertex positions.
        drag(graphView(), g, 4, 5, 0);
        assertEquals(3, result().getArguments().getInt("graph_id"));
        assertFalse(levelSaved());
    }
}
