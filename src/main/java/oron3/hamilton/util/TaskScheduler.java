/*
 * Runs tasks repeatedly on this Handler's thread, posting each one again after its run with a
 * fixed gap. tasks maps each caller's runnable to its reposting wrapper, which lets stop cancel
 * the pending post using the caller's own object.
 */
package oron3.hamilton.util;

import android.os.Handler;

import androidx.collection.ArrayMap;

public class TaskScheduler extends Handler {

    private ArrayMap<Runnable, Runnable> tasks = new ArrayMap<>();
    public TaskScheduler() {

    }

    public void scheduleAtFixedRate(Runnable r, long delay, long period) {
        // A runnable scheduled again replaces its earlier wrapper, which would repeat for ever.
        stop(r);
        Runnable t = new Runnable() {
            public void run()
            {
                r.run();
                TaskScheduler.this.postDelayed(this, period);
            }
        };
        tasks.put(r, t);
        postDelayed(t, delay);
    }

    /**
     * Runs the first time at once on the calling thread, then again every period milliseconds
     * after each run ends.
     */
    public void scheduleAtFixedRate(Runnable r, long period) {
        stop(r);
        Runnable t = new Runnable() {
            public void run()
            {
                r.run();
                TaskScheduler.this.postDelayed(this, period);
            }
        };
        tasks.put(r, t);
        t.run();
    }

    public void stop(Runnable r) {
        Runnable runnable = tasks.remove(r);
        if (runnable != null)
            this.removeCallbacks(runnable);
    }
}
