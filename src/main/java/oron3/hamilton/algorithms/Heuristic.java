package oron3.hamilton.algorithms;

import java.util.ArrayList;

import oron3.hamilton.graphTheory.Graph.Edge;
import oron3.hamilton.graphTheory.Graph.Vertex;

/**
 * Returns the rest vertex to extend the circle with.
 */
public interface Heuristic{
    Vertex updateEdges(CircleExtending ce, ArrayList<Vertex> circle, ArrayList<Vertex> rest, ArrayList<Edge> circleEdges) throws StoppedException;
}
