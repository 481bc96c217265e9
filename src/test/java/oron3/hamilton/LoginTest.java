/*
 * Drives the login screen: setup lands on FragmentLogin because first_time is cleared first,
 * typeAndPressNext fills the name and clicks next, and runStartedServices runs the service that
 * click started. Failure is forced by stopping the shared game server, and it is checked twice:
 * once while resumed, and once with the answer arriving during a pause.
 */
package oron3.hamilton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.preference.PreferenceManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import gameserver.GameServer;
import oron3.hamilton.util.service.ServiceAPI;

/** The login screen against the stand-in game server. */
public class LoginTest extends AppTestBase {
    /**
     * Kept so the failure test can pause and resume this same activity.
     */
    private ActivityController<FullscreenActivity> controller;
    private FullscreenActivity activity;

    @Before
    public void startAtLogin() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("first_time", false).commit();
        controller = Robolectric.buildActivity(FullscreenActivity.class).setup();
        activity = controller.get();
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fullscreen_content);
    }

    /**
     * Views are found through screen() each time, so it acts on the current fragment; the field is
     * returned so its error can be read.
     */
    private EditText typeAndPressNext(String name) {
        EditText fullname = screen().getView().findViewById(R.id.fullname);
        fullname.setText(name);
        screen().getView().findViewById(R.id.next).performClick();
        return fullname;
    }

    @Test
    public void typedNameLogsInAndShowsHome() throws Exception {
        assertTrue(screen() instanceof FragmentLogin);
        typeAndPressNext("Ada");
        runStartedServices();
        assertTrue(ServiceAPI.isLoggedIn());
        assertFalse(ServiceAPI.hasVersionChanged());
        assertTrue(screen() instanceof StartGameFragment);
    }

    @Test
    public void emptyNameOrFailingServerStaysAtLoginWithError() throws Exception {
        Fragment login = screen();
        EditText fullname = typeAndPressNext("");
        // The empty name fails at once with fullname_req, before any service runs.
        assertEquals(activity.getString(R.string.fullname_req), String.valueOf(fullname.getError()));

        // Nothing answers on the server's port while it is down; a new server takes the port back.
        int port = server.getPort();
        server.stop();
        try {
            typeAndPressNext("Ada");
            runStartedServices();
            assertCouldntLogin(login);

            // A failure that comes while the user is away shows on return.
            typeAndPressNext("Ada");
            // The service runs while paused, so its outcome reaches a fragment that is not
            // resumed; idle(0) after resume lets the deferred dialog appear.
            controller.pause();
            runStartedServices();
            controller.resume();
            idle(0);
            assertCouldntLogin(login);
        } finally {
            // Restarted in finally on the old port, so the shared static server and the host
            // ServiceAPI read stay usable for later tests even when an assertion fails.
            server = GameServer.start(port);
        }
    }

    /** The progress is gone, and the error dialog shows; its OK closes it. */
    private void assertCouldntLogin(Fragment login) {
        assertFalse(ServiceAPI.isLoggedIn());
        assertTrue(screen() instanceof FragmentLogin);
        // The progress dialog, tagged with the registering string, must be gone.
        assertNull(login.getChildFragmentManager().findFragmentByTag(activity.getString(R.string.registering)));
        SimpleDialog dialog = (SimpleDialog) login.getChildFragmentManager().findFragmentByTag("ON_OK_NICE");
        assertNotNull(dialog);
        String body = ((android.widget.TextView) dialog.getDialog().findViewById(R.id.body)).getText().toString();
        assertTrue(body, body.startsWith("Couldnt login"));
        // Closing the dialog clears it before the next attempt in the same test reuses the screen.
        dialog.getDialog().findViewById(R.id.ok).performClick();
        idle(0);
    }
}
