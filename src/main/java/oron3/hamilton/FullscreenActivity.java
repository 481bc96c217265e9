/*
 * Chooses which fragment fills the screen and swaps it in through show(), which replaces whatever
 * was there. proceed() picks the first screen from a stored flag and ServiceAPI's login state.
 * play() and next() show a wait screen and ask FetchGraphService for a level, and the two
 * subscriber methods turn the answer into the game screen or back into the home screen with an
 * error. Activity results are passed on to a CallbackManager that other screens reach through
 * getCallbackManager.
 */
package oron3.hamilton;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.CallbackManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ads.Interstitial;
import oron3.hamilton.gameplay.GraphFetchListener;
import oron3.hamilton.graphTheory.Graph;
import oron3.hamilton.tutorial.TutorialWhatsHamilton;
import oron3.hamilton.util.service.FetchGraphService;
import oron3.hamilton.util.service.ServiceAPI;

/**
 * The only activity. Every screen is a fragment in fullscreen_content. Levels arrive from
 * FetchGraphService through EventBus while the activity is started.
 */
public class FullscreenActivity extends FragmentActivity implements GraphFetchListener {
    /**
     * Created in onCreate and fed every activity result in onActivityResult, so callers of
     * getCallbackManager see results for requests started from this activity.
     */
    private CallbackManager callbackManager;
    private Interstitial interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen);
        callbackManager = new CallbackManager();
        interstitial = new Interstitial(this);
        // A recreated activity keeps the fragments the system restored.
        if (savedInstanceState == null) {
            proceed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration must stay paired with the unregister in onStop, since EventBus rejects
        // registering the same subscriber twice.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public void showAd() {
        // When no ad has loaded, the call does nothing; nothing is queued for later.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * The tutorial until it is done, then login until logged in, then the home screen.
     */
    public void proceed() {
        Fragment fragment;
        // The key defaults to true, so until it is stored as false the tutorial is shown first.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("first_time", true)) {
            fragment = TutorialWhatsHamilton.newInstance();
        } else if (!ServiceAPI.isLoggedIn()) {
            fragment = FragmentLogin.newInstance();
        } else {
            fragment = StartGameFragment.newInstance();
        }
        // Each screen replaces the last one and nothing goes on the back stack.
        show(fragment);
    }

    /**
     * Plays the next campaign level.
     */
    public void play() {
        // The wait screen goes in before the fetch starts, so that a result delivered right away
        // replaces it rather than being covered by it.
        onGraphFetching();
        FetchGraphService.fetch();
    }

    public void play(int graphId) {
        onGraphFetching();
        FetchGraphService.fetch(graphId);
    }

    public void next() {
        // The next level is just another campaign fetch, so next() and play() behave the same.
        play();
    }

    @Override
    public void onGraphFetching() {
        show(new WaitFragment());
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGraphFetched(Graph g) {
        show(HamiltonGameFragment.newInstance(g));
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGraphFetchFailed(Throwable t) {
        // The home screen is put back first so the error dialog opens over it.
        show(StartGameFragment.newInstance());
        SimpleDialog.showErrorDialog(getSupportFragmentManager(), "Couldnt get the level " + t.getMessage());
    }

    private void show(Fragment fragment) {
        // commit schedules the swap instead of running it at once, so the new fragment appears on
        // a later pass of the main loop.
        getSupportFragmentManager().beginTransaction().replace(R.id.fullscreen_content, fragment).commit();
    }
}
