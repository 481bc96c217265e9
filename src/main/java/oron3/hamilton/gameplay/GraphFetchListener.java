/*
 * Callbacks for the start, success and failure of loading a graph.
 */
package oron3.hamilton.gameplay;

import oron3.hamilton.graphTheory.Graph;

public interface GraphFetchListener {
    void onGraphFetching();
    void onGraphFetched(Graph g);
    void onGraphFetchFailed(Throwable t);
}
