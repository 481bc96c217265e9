package oron3.hamilton.algorithms;

import java.util.ArrayList;

import oron3.hamilton.graphTheory.Graph.Edge;
import oron3.hamilton.graphTheory.Graph.Vertex;

/**
 * Returns the child vertex to extend the circle with.
 */
public interface Heuristic{
    Vertex updateEdges(CircleExtending ce, ArrayList<Vertex> rest, ArrayList<Vertex> children, ArrayList<Edge> childrenEdges) throws StoppedException;
}
