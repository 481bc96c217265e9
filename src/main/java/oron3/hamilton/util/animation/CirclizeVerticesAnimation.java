package oron3.hamilton.util.animation;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationSet;

import java.util.List;

import oron3.hamilton.graphTheory.Graph;
import oron3.hamilton.graphview.GraphView;

/**
 * Moves the vertices evenly onto an ellipse inset by 2*RADIUS from the view's edges, in list
 * order, the first vertex keeping its angle. skip, when given, stays where it is.
 */
public class CirclizeVerticesAnimation extends AnimationSet {

    public CirclizeVerticesAnimation(View view, List<Graph.Vertex> vertices, Graph.Vertex skip) {
        super(true);
        setDuration(500);
        setInterpolator(new AccelerateInterpolator());
        int cx = view.getWidth() / 2;
        int cy = view.getHeight() / 2;
        int rx = cx - (GraphView.RADIUS * 2);
        int ry = cy - (GraphView.RADIUS * 2);
        double rad = Math.PI * 2 / vertices.size();
        Graph.Vertex first = vertices.get(0);
        double orad = Math.atan2((first.getY() - cy), (first.getX() - cx));
        for (Graph.Vertex v : vertices) {
            if (v != skip) {
                addAnimation(new VertexMoveAnimation(view, v, cx + ((int) (rx * Math.cos(orad))), cy + ((int) (ry * Math.sin(orad)))));
            }
            orad += rad;
        }
    }
}
