/*
 * Base class for a step-animated algorithm run as a Runnable. run clears the stop and pause flags,
 * calls onRun, sends a StoppedException to onStopped, and ends with onFinally. Subclasses call
 * tick between steps. tick throws StoppedException once a stop is requested or the thread is
 * interrupted, blocks while the algorithm is paused, and sleeps for getTickDelay(n) milliseconds.
 * stop, pause and proceed are meant to be called from other threads, which is why the flags are
 * volatile and the notify calls use this object's monitor.
 */
package oron3.hamilton.algorithms;

import oron3.hamilton.graphTheory.Graph;

public abstract class Algorithm implements Runnable{

    protected Graph g;
    protected volatile boolean stopped;
    private volatile boolean paused;
    /**
     * Stored for subclasses; nothing in this class reads it.
     */
    protected double tickFactor;

    public Algorithm(Graph g) {
        this.g = g;
    }

    public void stop(){
        stopped = true;
        synchronized (this){
            notify();
        }
    }

    public void pause(){
        paused = true;
    }

    public void proceed(){
        paused = false;
        synchronized (this){
            notify();
        }
    }

    @Override
    public void run() {
        // A stop() that arrives before run starts is cleared here.
        stopped = false;
        paused = false;
        try {
            onRun();
        } catch (StoppedException e) {
            onStopped();
        } finally {
            onFinally();
        }
    }

    /**
     * n names the kind of step and is passed only to getTickDelay.
     */
    protected void tick(int n) throws StoppedException {

        if(stopped || Thread.interrupted()) throw new StoppedException();

        if(paused){
            synchronized (this){
                // Rechecked in a loop because wait may return spuriously; proceed clears paused
                // before notifying, and stop sets stopped before notifying.
                while(paused) {
                    if(stopped) throw new StoppedException();
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        throw new StoppedException();
                    }
                }
            }
        }

        long delay = getTickDelay(n);

        // A zero delay skips sleeping, so the algorithm runs at full speed.
        if(delay == 0L) return;

        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            throw new StoppedException();
        }
    }

    public abstract long getTickDelay(int n);

    public void setGraph(Graph g){
        this.g = g;
    }

    public void setTickFactor(double tickFactor) {
        this.tickFactor = tickFactor;
    }

    public abstract void onEvent(String event);

    public abstract void onStopped();

    public abstract void onFinally();

    public abstract void onRun() throws StoppedException;
}
