/*
 * Runs one algorithm at a time on a single-thread executor. run stops the current algorithm and
 * queues the new one. pause, proceed and stop forward to the algorithm most recently passed to
 * run. setGraph and setTickFactor go to every algorithm given to the constructor.
 */
package oron3.hamilton.algorithms;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import oron3.hamilton.graphTheory.Graph;

public class AlgorithmManager {

	private static final ExecutorService es = Executors.newSingleThreadExecutor();
	private final Algorithm[] algorithms;
	private Algorithm curr;

    public AlgorithmManager(Algorithm... algorithms) {
        this.algorithms = algorithms;
    }

    public void run(Algorithm a){
		Algorithm last = curr;
		if(last != null) last.stop();
		// stop only sets a flag, so the new algorithm starts after the old one reaches its next
		// tick and its run returns.
		es.execute(a);
		curr = a;
	}

	public void stop(){
		Algorithm c = curr;
		if(c != null) c.stop();
	}

	public void proceed(){
        Algorithm c = curr;
        if(c != null) c.proceed();
    }

	public void pause(){
		Algorithm c = curr;
		if(c != null) c.pause();
	}

	public Algorithm[] getAlgorithms(){
		return algorithms;
	}

	/*
	 * Updates the whole graph of every algorithm.
	 */
	public void setGraph(Graph g){
		for(Algorithm a : algorithms){
			a.setGraph(g);
		}
	}

	/*
	 * Updates the tick factor of every algorithm.
	 */
    public void setTickFactor(double tickFactor){
        for(Algorithm a : algorithms){
            a.setTickFactor(tickFactor);
        }
    }
}
