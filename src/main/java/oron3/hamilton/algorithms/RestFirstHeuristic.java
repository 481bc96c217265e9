package oron3.hamilton.algorithms;

import java.util.ArrayList;
import java.util.Random;

import oron3.hamilton.graphTheory.Graph.Edge;
import oron3.hamilton.graphTheory.Graph.Vertex;

public class RestFirstHeuristic implements Heuristic {
    private final Random r = new Random();
    @Override
    public Vertex updateEdges(CircleExtending ce, ArrayList<Vertex> rest, ArrayList<Vertex> children, ArrayList<Edge> childrenEdges) throws StoppedException {
        // An empty children list makes nextInt throw. Bumps a random child's weight, then returns
        // a highest-weight child. The random pick wins if it ties the maximum.
        Vertex child = children.get(r.nextInt(children.size()));
        child.incW();
        for(Vertex c : children){
            if(c.getW()>child.getW()) child = c;
        }
        return child;
    }
}
