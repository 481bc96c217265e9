/*
 * Animates a vertex's painted radius from its value at construction back to GraphView.RADIUS over
 * 500 ms with an overshoot, posting a redraw each frame.
 */
package oron3.hamilton.util.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;

import androidx.core.view.ViewCompat;

import oron3.hamilton.graphTheory.Graph;
import oron3.hamilton.graphview.GraphView;

/**
 * Shrinks a vertex from the radius it has now back to RADIUS.
 */
public class VertexBackToNoramlAnimation extends Animation {
    private final View view;
    private final Graph.Vertex v;
    private final int startR;

    public VertexBackToNoramlAnimation(View view, Graph.Vertex v) {
        this.view = view;
        this.v = v;
        setDuration(500);
        setInterpolator(new OvershootInterpolator());
        startR = v.getPaintRadius();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // A linear blend, startR at t=0 and RADIUS at t=1; when the overshoot takes t past 1, the
        // radius briefly passes RADIUS on the side away from startR.
        v.setPaintRadius((int) ((GraphView.RADIUS * interpolatedTime) + ((1 - interpolatedTime) * startR)));
        ViewCompat.postInvalidateOnAnimation(view);
    }
}
