package oron3.hamilton.util.animation;

import android.view.View;
import android.view.animation.AnimationSet;

import java.util.ArrayList;
import java.util.List;

import oron3.hamilton.graphTheory.Graph;
import oron3.hamilton.manipulations.VertexPermutation;

/**
 * Moves perm.get(0) toIndex places on around the circle, or back when toIndex is negative: with
 * [a, b, c, d], 2 gives the circle b, c, a, d and -2 undoes it.
 */
public class MovementAnimation extends AnimationSet {

    public MovementAnimation(VertexPermutation perm, int toIndex, View view) {
        super(true);
        List<Graph.Vertex> order = new ArrayList<Graph.Vertex>(perm.asList());
        Graph.Vertex moved = order.remove(0);
        order.add(Math.floorMod(toIndex, order.size()), moved);
        VertexMoveAnimation.reorder(this, view, perm, order);
    }
}
