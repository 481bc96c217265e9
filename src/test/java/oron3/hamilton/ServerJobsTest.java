package oron3.hamilton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import gameserver.GameServer;
import oron3.hamilton.gameplay.CampaignGamePlay;
import oron3.hamilton.graphTheory.Graph;
import oron3.hamilton.scores.GameScoreFragment;
import oron3.hamilton.scores.RanksFragment;
import oron3.hamilton.scores.ScoreFragment;
import oron3.hamilton.util.service.ServiceAPI;

/** The jobs that talk to the stand-in game server: home, campaign, rankings and safes. */
public class ServerJobsTest extends AppTestBase {
    private ActivityController<FullscreenActivity> app;
    private FullscreenActivity activity;

    /** A new server on the same port: no safe has an owner yet, whatever earlier tests did. */
    @Before
    public void freshServer() throws Exception {
        int port = server.getPort();
        server.stop();
        server = GameServer.start(port);
    }

    /** A new user on a fresh install, past the tutorial and logged in, at the home screen. */
    private void startAs(String name) throws Throwable {
        // ServiceAPI keeps the login in the preferences of the first test's application.
        PreferenceManager.getDefaultSharedPreferences(ServiceAPI.CONTEXT).edit().clear().commit();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().putBoolean("first_time", false).commit();
        ServiceAPI.login(null, name);
        restart();
    }

    /** Closes the app, if open, and starts it again. */
    private void restart() {
        if (app != null) {
            app.pause().stop().destroy();
        }
        app = Robolectric.buildActivity(FullscreenActivity.class).setup();
        activity = app.get();
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fullscreen_content);
    }

    private void click(int id) {
        screen().getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return text(screen().getView(), id);
    }

    private static String text(View view, int id) {
        return ((android.widget.TextView) view.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the screen is a cond, for at most about 10 s of work off it. */
    private <T extends Fragment> T await(Class<T> cond) throws Exception {
        for (int i = 0; i < 1000 && !cond.isInstance(screen()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return cond.cast(screen());
    }

    /** Drags vertex v of the level on screen to between its circle neighbours a and b, and lets go. */
    private void drag(int v, int a, int b) throws Exception {
        Graph g = gamePlay(screen()).getCurrentGraph();
        View view = screen().getView().findViewById(R.id.fullscreen_content);
        float x = (g.getVertex(a).getX() + g.getVertex(b).getX()) / 2f;
        float y = (g.getVertex(a).getY() + g.getVertex(b).getY()) / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, g.getVertex(v).getX(), g.getVertex(v).getY(), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
    }

    /**
     * Solves level 1, the wheel, as laid out (0 1 2 3 4 round the circle), in 1 + 2 * wasted moves:
     * each wasted pair moves 0 away and back, then 3 goes between 1 and 2 (0 1 3 2 4).
     */
    private void solveWheel(int wasted) throws Exception {
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        for (int i = 0; i < wasted; i++) {
            drag(0, 1, 2);
            drag(0, 4, 1);
        }
        drag(3, 1, 2);
    }

    /** The first row of a list that a loader fills off the main thread. */
    private static View firstRow(ListFragment list) throws Exception {
        for (int i = 0; i < 1000 && list.getListView().getChildCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list.getListView().getChildAt(0);
    }

    /** The first row of a recycler view that a loader fills off the main thread. */
    private static View firstRow(RecyclerView list) throws Exception {
        for (int i = 0; i < 1000 && list.getChildCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list.getChildAt(0);
    }

    private static CampaignGamePlay gamePlay(Fragment game) throws Exception {
        Field field = HamiltonGameFragment.class.getDeclaredField("gamePlay");
        field.setAccessible(true);
        return (CampaignGamePlay) field.get(game);
    }

    @Test
    public void homeShowsTheDailyTreatOncePerDay() throws Throwable {
        startAs("Ada");
        assertTrue(screen() instanceof StartGameFragment);
        runStartedServices();
        assertEquals(activity.getString(R.string.welcome_back_need_more_room), text(R.id.welcome_mssg));

        restart();
        runStartedServices();
        assertEquals("Come back tommorow to recieve a loyality gift", text(R.id.welcome_mssg));

        // Bob conquers a safe before his treat arrives: the treat goes into it.
        startAs("Bob");
        ServiceAPI.getInstance().logScore(1, 2000, 3);
        runStartedServices();
        assertEquals("You recieved 5.00$ for being a loyal player.", text(R.id.welcome_mssg));
    }

    @Test
    public void campaignPlaysTheLevelTheServerHandsOut() throws Throwable {
        startAs("Ada");
        click(R.id.campaign);
        assertTrue(screen() instanceof WaitFragment);
        runStartedServices();
        assertTrue(screen() instanceof HamiltonGameFragment);
        // A new player gets the first level: the 5-vertex wheel.
        assertEquals(1, gamePlay(screen()).currentGraphId());
        assertEquals(5, gamePlay(screen()).getCurrentGraph().getN());
    }

    @Test
    public void solvedLevelShowsItsResultThenScoresAndRetry() throws Throwable {
        startAs("Ada");
        click(R.id.campaign);
        runStartedServices();
        solveWheel(0);
        await(GameScoreFragment.class);
        assertEquals("First Conquerer", text(R.id.title));
        assertEquals("You are now owning the safe and its content\nThe safe had 10.00$ in it\nThe safe capacity is 20.00$", text(R.id.rest));

        click(R.id.next);
        ListFragment top = (ListFragment) await(ScoreFragment.class).getChildFragmentManager().findFragmentById(R.id.rankContainer);
        View row = firstRow(top);
        assertEquals("Ada", text(row, R.id.display_name));
        View yours = screen().getView().findViewById(R.id.your_score);
        assertEquals("1 moves", text(yours, R.id.moves));
        assertEquals(text(row, R.id.score), text(yours, R.id.score));

        // Recreated, as on a rotation: the restored list is the only one, and it is filled.
        app.recreate();
        activity = app.get();
        ScoreFragment scores = await(ScoreFragment.class);
        assertEquals(1, scores.getChildFragmentManager().getFragments().size());
        assertEquals("Ada", text(firstRow((ListFragment) scores.getChildFragmentManager().findFragmentById(R.id.rankContainer)), R.id.display_name));

        click(R.id.retry);
        runStartedServices();
        assertEquals(1, gamePlay(await(HamiltonGameFragment.class)).currentGraphId());
    }

    /** Plays the level of the result on screen again: next, then retry on its scores. */
    private void replay() throws Exception {
        click(R.id.next);
        await(ScoreFragment.class);
        click(R.id.retry);
        runStartedServices();
        await(HamiltonGameFragment.class);
    }

    private void assertResult(String title, String part) throws Exception {
        await(GameScoreFragment.class);
        assertEquals(title, text(R.id.title));
        assertTrue(text(R.id.rest), text(R.id.rest).contains(part));
    }

    @Test
    public void resultTextFollowsTheSafeRules() throws Throwable {
        // Score 1000 less 10 a move and 1 a second: a pair of wasted moves costs 20.
        startAs("Ada");
        click(R.id.campaign);
        runStartedServices();
        solveWheel(2);
        assertResult("First Conquerer", "The safe had 10.00$ in it\nThe safe capacity is 20.00$");
        replay();
        solveWheel(1);
        assertResult("Well Done", "capacity went up by 25.00%");
        replay();
        solveWheel(2);
        assertResult("Poor Performance", "You lost 2.00$\nThe safes capacity went down by 11.11%");

        startAs("Bob");
        click(R.id.hack);
        firstRow((RecyclerView) screen().getView().findViewById(R.id.recyclerView)).performClick();
        runStartedServices();
        await(HamiltonGameFragment.class);
        solveWheel(2);
        assertResult("Nice Job", "hack Ada's safe\nYou will need to try harder to conquer this safe\nYou stole 2.00$");
        replay();
        solveWheel(0);
        assertResult("Fantastic!", "conquer Ada's safe\nYou stole the safe with 6.00$ in it");
    }

    /** Ada solves level 1 in 3 moves and 2 s, through the service the app calls. */
    private static void adaOwnsLevelOne() throws Throwable {
        ServiceAPI.login(null, "Ada");
        ServiceAPI.getInstance().logScore(1, 2000, 3);
    }

    @Test
    public void rankingsListTheOverallScores() throws Throwable {
        adaOwnsLevelOne();
        startAs("Bob");
        click(R.id.rankings);
        ListFragment overall = (ListFragment) ((RanksFragment) screen()).getChildFragmentManager().getFragments().get(0);
        View row = firstRow(overall);
        assertEquals(1, overall.getListAdapter().getCount());
        assertEquals("1. ", text(row, R.id.rank));
        assertEquals("Ada", text(row, R.id.display_name));
        assertEquals("968", text(row, R.id.score));
        assertEquals("1 graphs", text(row, R.id.graphs));
    }

    @Test
    public void mySafesShowMoneyAndOwnSafes() throws Throwable {
        adaOwnsLevelOne();
        startAs("Bob");
        // Bob steals a quarter of Ada's 10$ on level 1 and is first to solve level 2.
        ServiceAPI.getInstance().logScore(1, 2000, 9);
        ServiceAPI.getInstance().logScore(2, 2000, 9);
        click(R.id.safes);
        View row = firstRow((RecyclerView) screen().getView().findViewById(R.id.recyclerView));
        assertEquals("2.50", text(R.id.money));
        assertEquals(1, ((RecyclerView) screen().getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("Safe 2", text(row, R.id.safeId));
        assertEquals("10.00", text(row, R.id.safeActual));
        assertEquals("Bob", text(row, R.id.safeOwner));
    }

    @Test
    public void hackListsOthersSafesAndPlaysTheTappedOne() throws Throwable {
        adaOwnsLevelOne();
        startAs("Bob");
        click(R.id.hack);
        View row = firstRow((RecyclerView) screen().getView().findViewById(R.id.recyclerView));
        assertEquals("Safe 1", text(row, R.id.safeId));
        assertEquals("10.00", text(row, R.id.safeActual));
        assertEquals("Ada", text(row, R.id.safeOwner));
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen() instanceof WaitFragment);
        runStartedServices();
        assertEquals(1, gamePlay(await(HamiltonGameFragment.class)).currentGraphId());
    }
}
