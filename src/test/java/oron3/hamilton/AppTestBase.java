package oron3.hamilton;

import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import gameserver.GameServer;
import oron3.hamilton.gameplay.EventLogger;
import oron3.hamilton.util.service.ServiceAPI;
import oron3.hamilton.utils.prefs.Preference;

/**
 * Runs the app under Robolectric against the stand-in game server, started once on a free port.
 * Robolectric keeps the app's static state from test to test, as one process would keep it; each
 * test starts from a fresh install instead.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static GameServer server;

    @Before
    public void freshInstall() throws Exception {
        if (server == null) {
            server = GameServer.start(0);
            // Read once, when ServiceAPI is loaded.
            System.setProperty("oron3.hamilton.host", server.getUrl());
        }
        android.preference.PreferenceManager.getDefaultSharedPreferences(ServiceAPI.CONTEXT).edit().clear().commit();
        setStatic(ServiceAPI.class, "instance", null);
        setStatic(HamiltonDatabase.class, "instance", null);
        setStatic(EventBus.class, "defaultInstance", null);
        EventLogger.levelMoves = new Preference.IntPreference("LEVEL_MOVES", 0);
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Runs posted work, then advances the clock a frame at a time, so animations and taps keep
     * their timing.
     */
    public static void idle(long ms) {
        ShadowLooper.idleMainLooper();
        for (long t = 0; t < ms; t += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * The host's part: runs each started IntentService's work, then the main looper.
     */
    public static void runStartedServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Service service = Robolectric.buildService(type, intent).create().get();
            Method onHandleIntent = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            onHandleIntent.setAccessible(true);
            onHandleIntent.invoke(service, intent);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
