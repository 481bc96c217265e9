/*
 * Animates a touched vertex's painted radius upward over 500 ms with an overshoot, posting a
 * redraw each frame; it starts from RADIUS, not from the vertex's current radius.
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
 * Grows a touched vertex from RADIUS to 3*RADIUS, overshooting a little.
 */
public class VertexTouchAnimation extends Animation {
    private final View view;
    private final Graph.Vertex v;

    public VertexTouchAnimation(View view, Graph.Vertex v) {
        this.view = view;
        this.v = v;
        setDuration(500);
        setInterpolator(new OvershootInterpolator());
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Trace: t=0 gives RADIUS·2·0.5 = RADIUS, t=1 gives RADIUS·2·1.5 = 3·RADIUS; the int cast
        // drops any fraction.
        v.setPaintRadius((int) (GraphView.RADIUS * 2 * (0.5 + interpolatedTime)));
        ViewCompat.postInvalidateOnAnimation(view);
    }
}
