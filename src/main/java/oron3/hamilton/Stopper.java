/*
 * Stopwatch whose total in milliseconds is kept in the default shared preferences under the given
 * key, so time carries over between instances. proceed starts timing, and stop adds the running
 * span to the total and saves it.
 */
package oron3.hamilton;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Stopper {
    private final SharedPreferences dsp;
    private final String key;
    private Long startTime;
    private long current;

    public Stopper(String key) {
        this.key = key;
        dsp = PreferenceManager.getDefaultSharedPreferences(HamiltonApp.app);
        current = dsp.getLong(key, 0);
    }

    public void proceed() {
        if (startTime == null) {
            startTime = System.currentTimeMillis();
        }
    }

    public void reset() {
        if (current != 0) {
            // The assignment inside the call zeroes the field and the stored value together.
            dsp.edit().putLong(key, current = 0).commit();
        }
        startTime = null;
    }

    /**
     * Saves the time so far and keeps running; for example, 5000 stored plus 3000 running is saved
     * as 8000.
     */
    public void tick() {
        stop();
        proceed();
    }

    public void stop() {
        if (startTime == null) {
            return;
        }
        current += System.currentTimeMillis() - startTime;
        dsp.edit().putLong(key, current).commit();
        startTime = null;
    }

    public long getCurrent() {
        // Not running: only the accumulated time counts
        if (startTime == null) {
            return current;
        }
        return current + System.currentTimeMillis() - startTime;
    }
}
