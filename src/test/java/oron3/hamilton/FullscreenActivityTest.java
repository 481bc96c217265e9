/*
 * Checks which fragment FullscreenActivity puts in fullscreen_content as saved state moves on: the
 * tutorial on a fresh install, FragmentLogin once first_time is false, then StartGameFragment once
 * logged in.
 */
package oron3.hamilton;

import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import oron3.hamilton.tutorial.TutorialWhatsHamilton;
import oron3.hamilton.util.service.ServiceAPI;

public class FullscreenActivityTest extends AppTestBase {

    /**
     * Each call builds a new activity, so each check sees the preferences and login state of that
     * moment.
     */
    private Fragment start() {
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fullscreen_content);
    }

    @Test
    public void firstRunShowsTheTutorialThenLoginThenHome() throws Throwable {
        assertTrue(start() instanceof TutorialWhatsHamilton);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("first_time", false).commit();
        assertTrue(start() instanceof FragmentLogin);
        ServiceAPI.login(null, "Ada");
        assertTrue(start() instanceof StartGameFragment);
    }
}
