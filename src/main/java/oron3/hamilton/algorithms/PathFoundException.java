/*
 * Carries a found path out of a search as a checked exception, holding both its vertices and the
 * edges between them. The constructor stores the given lists as they are, and the setters can
 * replace either one.
 */
package oron3.hamilton.algorithms;

import java.util.ArrayList;

import oron3.hamilton.graphTheory.Graph.Edge;
import oron3.hamilton.graphTheory.Graph.Vertex;

public class PathFoundException extends Exception {
    private ArrayList<Vertex> path;
    private ArrayList<Edge> pathEdges;

    public PathFoundException(ArrayList<Vertex> vs, ArrayList<Edge> e){
        path = vs;
        setPathEdges(e);
    }

    public ArrayList<Vertex> getPath() {
        return path;
    }

    public void setPath(ArrayList<Vertex> path) {
        this.path = path;
    }

    public ArrayList<Edge> getPathEdges() {
        return pathEdges;
    }

    public void setPathEdges(ArrayList<Edge> pathEdges) {
        this.pathEdges = pathEdges;
    }

}
