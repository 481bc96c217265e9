package oron3.hamilton.util.animation;

import android.view.View;
import android.view.animation.AnimationSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oron3.hamilton.graphTheory.Graph;
import oron3.hamilton.manipulations.VertexPermutation;

/**
 * Reverses the stretch perm[0..end] of the circle. A negative end reverses the stretch of -end+1
 * vertices that ends at index 0, which undoes a mirror of end made from the same vertex.
 */
public class MirrorAnimation extends AnimationSet {

    public MirrorAnimation(VertexPermutation perm, int end, View view) {
        super(true);
        List<Graph.Vertex> order = new ArrayList<Graph.Vertex>(perm.asList());
        int length = Math.abs(end);
        int shift = end < 0 ? length : 0;
        Collections.rotate(order, shift);
        Collections.reverse(order.subList(0, length + 1));
        Collections.rotate(order, -shift);
        VertexMoveAnimation.reorder(this, view, perm, order);
    }
}
