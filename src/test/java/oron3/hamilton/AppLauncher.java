package oron3.hamilton;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric, the way Android starts it from the launcher:
 * HamiltonApp, then FullscreenActivity, against the stand-in game server. It prints the screen
 * that opened. Run it with: mvn -B -q test -Dtest=AppLauncher
 */
public class AppLauncher extends AppTestBase {

    @Test
    public void launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("oron3.hamilton");
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class, launcher).setup().get();
        runStartedServices();
        System.out.println("Game server stand-in: " + server.getUrl());
        System.out.println("Screen opened: " + activity.getSupportFragmentManager()
                .findFragmentById(R.id.fullscreen_content).getClass().getSimpleName());
    }
}
