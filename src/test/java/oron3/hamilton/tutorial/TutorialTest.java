/*
 * Drives the tutorial screens of FullscreenActivity under Robolectric with touch events built by
 * hand. Each test reaches a screen, either through the first-run chain or by swapping the content
 * fragment, then solves or answers it with taps, drags and long presses. It presses OK on the
 * dialog that follows and checks which screen comes next and that the "first_time" preference now
 * reads false. Every step is paced by idle calls, since the choreographer is paused. The
 * controller and activity fields are replaced together by recreate(), so the helpers always reach
 * the live activity.
 */
package oron3.hamilton.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import oron3.hamilton.AppTestBase;
import oron3.hamilton.DeprecatedGraphView;
import oron3.hamilton.FragmentLogin;
import oron3.hamilton.FullscreenActivity;
import oron3.hamilton.R;
import oron3.hamilton.SimpleDialog;
import oron3.hamilton.StartGameFragment;
import oron3.hamilton.graphTheory.Graph;
import oron3.hamilton.graphview.GraphView;

/**
 * The tutorial screens inside FullscreenActivity, played with touches as a player plays them.
 */
public class TutorialTest extends AppTestBase {
    /**
     * Replaced by recreate(), and the activity field must be replaced with it, or later lookups
     * would hit the destroyed activity.
     */
    private ActivityController<FullscreenActivity> controller;
    private FullscreenActivity activity;

    @Before
    public void startApp() {
        // Frames run only as the clock is advanced, as on a device: otherwise idling runs every
        // animation to its end (MirrorMode's highlight never ends) and stretches taps.
        ShadowChoreographer.setPaused(true);
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // first tutorial screen is built before any test runs.
        controller = Robolectric.buildActivity(FullscreenActivity.class).setup();
        activity = controller.get();
        // Runs work posted during setup, so the first screen's fragment is attached before
        // screen() looks it up.
        idle(0);
    }

    @Test
    public void firstRunChainEndsAtLogin() throws Exception {
        Fragment whats = screen();
        assertTrue(whats instanceof TutorialWhatsHamilton);
        DeprecatedGraphView view = (DeprecatedGraphView) whats.getView().findViewById(R.id.fullscreen_content);
        // The graph is read by reflection, since the view keeps it in a private field; the first
        // screen's graph has five edges.
        assertEquals(5, graphOf(view).getEdges().size());
        idle(600);
        assertTrue(view.checkHamiltonian(view.getWidth() / 2, view.getHeight() / 2));
        whats.getView().findViewById(R.id.next).performClick();

        Fragment find = screen();
        assertTrue(find instanceof TutorialFindHamilton);
        // Solving the ring by two drags is all it takes to reach the mirror screen; no button is
        // pressed on the way.
        solveFiveCycle((DeprecatedGraphView) find.getView().findViewById(R.id.fullscreen_content));

        TutorialMirrorMove mirror = (TutorialMirrorMove) screen();
        GraphView graphView = (GraphView) mirror.getView().findViewById(R.id.fullscreen_content);
        View notHamiltonian = mirror.getView().findViewById(R.id.not_hamiltonian_button);
        // The long press only needs to make the claim button visible; the button is not clicked
        // here.
        longPress(graphView, graphView.getWidth() / 2, graphView.getHeight() / 2);
        assertEquals(View.VISIBLE, notHamiltonian.getVisibility());

        Graph g = mirror.gamePlay.getCurrentGraph();
        Graph.Vertex v2 = g.getVertex(2);
        tap(graphView, v2);
        // Fifty milliseconds keeps the two taps inside the double-tap timeout, so the second one
        // completes a double tap.
        idle(50);
        tap(graphView, v2); // double tap: mirror mode
        // Waiting 600 ms lets the double-tap window close, so the next tap counts as a single tap.
        idle(600);
        tap(graphView, v2); // start 2, end 4: mirrors the stretch 2,3,4
        idle(600);
        tap(graphView, g.getVertex(4));
        idle(600);
        // The confirm button is the graph view's first child; it is expected to be visible once
        // the mirrored stretch has been chosen.
        View ok = ((ViewGroup) graphView).getChildAt(0);
        assertEquals(View.VISIBLE, ok.getVisibility());
        ok.performClick();
        idle(600);
        pressOk(mirror, "ON_OK_NICE");
        assertFalse(firstTime());
        assertTrue(screen() instanceof FragmentLogin);
    }

    @Test
    public void gameExampleIsSolvedThenHome() throws Exception {
        // Opening the fragment directly skips the first-run chain that leads to this screen.
        Fragment example = open(GameExampleFragment.newInstance());
        example.getView().findViewById(R.id.next).performClick();
        Fragment example2 = screen();
        assertTrue(example2 instanceof GameExample2Fragment);
        solveFiveCycle((DeprecatedGraphView) example2.getView().findViewById(R.id.fullscreen_content));
        // Recreated, as on a rotation, while the dialog shows: its OK still leads home.
        pressOk(recreate(), "on_ok_start_game");
        assertTrue(screen() instanceof StartGameFragment);
        assertFalse(firstTime());
    }

    @Test
    public void noHamiltonClaimProceeds() throws Exception {
        // The asset name is used exactly as stored.
        Graph asset = Graph.fromAsset("tuturial_no_hamiltonian");
        assertFalse(asset.isHamiltonian);
        // A copy, since closesCircle adds and removes entries. Starting from the first vertex
        // alone is enough: a Hamilton circle passes through every vertex, so if one exists it can
        // be traced from there.
        assertFalse(closesCircle(asset, new ArrayList<>(asset.getVertices().subList(0, 1))));

        Fragment screen = open(TutorialNoHamilton.newInstance());
        DeprecatedGraphView view = (DeprecatedGraphView) screen.getView().findViewById(R.id.fullscreen_content);
        View button = screen.getView().findViewById(R.id.not_hamiltonian_button);
        longPress(view, view.getWidth() / 2, view.getHeight() / 2);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // Runs the click's pending work so the dialog is attached before pressOk looks it up by
        // tag.
        idle(0);
        pressOk(screen, "ON_OK_NICE");
        assertFalse(firstTime());
        assertTrue(screen() instanceof FragmentLogin);
    }

    @Test
    public void rearrangeDoubleTapCirclesThenProceeds() throws Exception {
        Fragment screen = open(TutorialRearrangeGraph.newInstance());
        DeprecatedGraphView view = (DeprecatedGraphView) screen.getView().findViewById(R.id.fullscreen_content);
        int cx = view.getWidth() / 2, cy = view.getHeight() / 2;
        assertFalse(view.checkHamiltonian(cx, cy));
        longPress(view, cx, cy); // this screen sets no long-click listener
        tap(view, cx, cy);
        idle(50);
        // The second tap, 50 ms after the first, makes a double tap, and after it the centre check
        // passes.
        tap(view, cx, cy);
        idle(600);
        assertTrue(view.checkHamiltonian(cx, cy));
        // Recreated before OK, as on the example screen, to show the dialog's answer survives a
        // rotation.
        pressOk(recreate(), "on_ok_start_game");
        assertFalse(firstTime());
        assertTrue(screen() instanceof FragmentLogin);
    }

    // Helpers

    /**
     * Whether the path grows into a Hamilton circle (every extension tried).
     */
    private static boolean closesCircle(Graph g, List<Graph.Vertex> path) {
        Graph.Vertex last = path.get(path.size() - 1);
        // With all n vertices on the path it closes only if the last one touches the first; for
        // the path 0,1,2,3 this asks whether 3 is joined to 0.
        if (path.size() == g.getN()) return last.connectedTo(path.get(0));
        for (Graph.Vertex next : last.getNeighbors()) {
            // Vertices already on the path are skipped. Each dead end is undone by the removal
            // below, so on false the caller's list is back as it was passed.
            if (path.contains(next)) continue;
            path.add(next);
            if (closesCircle(g, path)) return true;
            path.remove(path.size() - 1);
        }
        return false;
    }

    /**
     * The commit is asynchronous, so screen() idles before it reads the container.
     */
    private Fragment open(Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fullscreen_content, fragment).commit();
        return screen();
    }

    /**
     * Idles 100 ms so pending transactions and click handlers run, then returns the fragment
     * filling the content container, or null if there is none.
     */
    private Fragment screen() {
        idle(100);
        return activity.getSupportFragmentManager().findFragmentById(R.id.fullscreen_content);
    }

    /** Recreates the activity, as a rotation does, and returns the screen. */
    private Fragment recreate() {
        Bundle state = new Bundle();
        // Saving state before pause, stop and destroy lets the Bundle carry the fragments,
        // including a showing dialog, into the new activity built with setup(state).
        controller.saveInstanceState(state).pause().stop().destroy();
        controller = Robolectric.buildActivity(FullscreenActivity.class).setup(state);
        activity = controller.get();
        return screen();
    }

    private boolean firstTime() {
        // Defaults to true, so a fresh install reads as a first run until something stores false.
        return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("first_time", true);
    }

    private static Graph graphOf(DeprecatedGraphView view) throws Exception {
        // Depends on the private field keeping the name "graph"; a rename makes this throw
        // NoSuchFieldException.
        Field field = DeprecatedGraphView.class.getDeclaredField("graph");
        field.setAccessible(true);
        return (Graph) field.get(view);
    }

    private static void pressOk(Fragment owner, String tag) {
        // The tag must match the one the screen showed its dialog under; a wrong tag gives null
        // and the next line fails the test with a NullPointerException.
        SimpleDialog dialog = (SimpleDialog) owner.getChildFragmentManager().findFragmentByTag(tag);
        dialog.getDialog().findViewById(R.id.ok).performClick();
        idle(0);
    }

    private static void touch(View view, long down, int action, float x, float y) {
        // Every event of one gesture shares its down time, so the view treats them as one gesture;
        // the event time is the current clock.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void tap(View view, float x, float y) {
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, x, y);
        // Ten milliseconds between down and up stays far below the long-press timeout, so this
        // counts as a tap.
        idle(10);
        touch(view, down, MotionEvent.ACTION_UP, x, y);
    }

    private static void tap(View view, Graph.Vertex v) {
        tap(view, v.getX(), v.getY());
    }

    private static void longPress(View view, float x, float y) {
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, x, y);
        // Holding 100 ms past the long-press timeout lets the long click fire before the finger
        // lifts.
        idle(ViewConfiguration.getLongPressTimeout() + 100);
        touch(view, down, MotionEvent.ACTION_UP, x, y);
        idle(0);
    }

    private static void drag(View view, Graph.Vertex v, int x, int y) {
        long down = SystemClock.uptimeMillis();
        // The gesture starts on the vertex so the view picks it up, makes one move to the target
        // and releases there; the 600 ms afterwards lets the drop settle.
        touch(view, down, MotionEvent.ACTION_DOWN, v.getX(), v.getY());
        idle(10);
        touch(view, down, MotionEvent.ACTION_MOVE, x, y);
        idle(10);
        touch(view, down, MotionEvent.ACTION_UP, x, y);
        idle(600);
    }

    /**
     * The ring 0-1-2-3-4 lies around the circle as 0,3,4,1,2: moving 3, then 4, between 2 and 0
     * closes it.
     */
    private static void solveFiveCycle(DeprecatedGraphView view) throws Exception {
        idle(600);
        Graph g = graphOf(view);
        Graph.Vertex v0 = g.getVertex(0), v2 = g.getVertex(2), v3 = g.getVertex(3);
        assertFalse(view.checkHamiltonian(view.getWidth() / 2, view.getHeight() / 2));
        // Integer halves of the two vertices' coordinates; for example, 2 at (100, 40) and 0 at
        // (60, 200) put 3 at (80, 120).
        drag(view, v3, (v2.getX() + v0.getX()) / 2, (v2.getY() + v0.getY()) / 2);
        drag(view, g.getVertex(4), (v3.getX() + v0.getX()) / 2, (v3.getY() + v0.getY()) / 2);
    }
}

