package oron3.hamilton.util.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;

import androidx.core.view.ViewCompat;

import java.util.List;

import oron3.hamilton.graphTheory.Graph;
import oron3.hamilton.manipulations.VertexPermutation;

/**
 * Moves a vertex in a straight line from where it is now to (finalx, finaly).
 */
class VertexMoveAnimation extends Animation {
    private final View view;
    private final Graph.Vertex v;
    private final int startx, starty, finalx, finaly;

    VertexMoveAnimation(View view, Graph.Vertex v, int finalx, int finaly) {
        this.view = view;
        this.v = v;
        this.startx = v.getX();
        this.starty = v.getY();
        this.finalx = finalx;
        this.finaly = finaly;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        v.setLocation((int) ((interpolatedTime * finalx) + ((1 - interpolatedTime) * startx)),
                (int) ((interpolatedTime * finaly) + ((1 - interpolatedTime) * starty)));
        ViewCompat.postInvalidateOnAnimation(view);
    }

    /**
     * The i-th vertex of order takes the place of the i-th vertex of from, so the circle order
     * becomes order.
     */
    static void reorder(AnimationSet set, View view, VertexPermutation from, List<Graph.Vertex> order) {
        set.setDuration(500);
        for (int i = 0; i < order.size(); i++) {
            Graph.Vertex place = from.get(i);
            set.addAnimation(new VertexMoveAnimation(view, order.get(i), place.getX(), place.getY()));
        }
    }
}
