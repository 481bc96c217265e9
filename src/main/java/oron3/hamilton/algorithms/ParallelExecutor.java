/*
 * Submits callables to an executor service and keeps each returned future in submission order.
 * Later it blocks on every future, either collecting the results into a list or passing each one
 * to a callback. Both collecting methods shut the service down afterwards, so all tasks need to be
 * submitted before either is called.
 */
package oron3.hamilton.algorithms;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ParallelExecutor<T> {

    private final ArrayList<Future<T>> pending = new ArrayList<>();
    private final ExecutorService e;

    public ParallelExecutor(ExecutorService e){
        this.e = e;
    }

    public ParallelExecutor(int poolSize){
        this(Executors.newFixedThreadPool(poolSize));
    }

    public Future<T> submit(Callable<T> task){
        Future<T> f = e.submit(task);
        pending.add(f);
        return f;
    }

    /**
     * Waits on each future in submission order. A task that threw or was interrupted is logged and
     * left out, so the list can be shorter than the number of submissions.
     */
    public ArrayList<T> gatherResults() {
        ArrayList<T> results = new ArrayList<>();
        for (Future<T> f : pending) {
            try {
                results.add(f.get());
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        e.shutdown();
        return results;
    }

    public interface Procedure<T>{
        void invoke(T result);
    }

    /**
     * Hands each result to p in submission order. Only interruption and execution failures are
     * caught, so anything thrown by p leaves the method before shutdown.
     */
    public void getResults(Procedure<T> p){
        for (Future<T> f : pending){
            try {
                T result = f.get();
                p.invoke(result);
            } catch (InterruptedException | ExecutionException ex) {
                ex.printStackTrace();
            }
        }
        e.shutdown();
    }
}
