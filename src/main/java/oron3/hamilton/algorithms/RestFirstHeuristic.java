package oron3.hamilton.algorithms;

import java.util.ArrayList;
import java.util.Random;

import oron3.hamilton.graphTheory.Graph.Edge;
import oron3.hamilton.graphTheory.Graph.Vertex;

public class RestFirstHeuristic implements Heuristic {
    private final Random r = new Random();
    @Override
    public Vertex updateEdges(CircleExtending ce, ArrayList<Vertex> circle, ArrayList<Vertex> rest, ArrayList<Edge> circleEdges) throws StoppedException {
        // An empty rest list makes nextInt throw. Bumps a random rest vertex's weight, then returns
        // a highest-weight one. The random pick wins if it ties the maximum.
        Vertex vertex = rest.get(r.nextInt(rest.size()));
        vertex.incW();
        for(Vertex v : rest){
            if(v.getW()>vertex.getW()) vertex = v;
        }
        return vertex;
    }
}
